package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Effects and units are stored as parallel arrays indexed by slot. A slot is live only while its
 * spawned flag is true.
 */
public class Main extends SimpleApplication {
  //environment
  float fieldHeight;
  float fieldWidth;
  int tilesWide;
  int time;
  float tileSize = 2;
  Vector3f gravity;
  
  //images
  Texture[] dustTexture;
  Texture[] explosionTexture;
  Texture[] shockwaveTexture;
  Texture[] fireTexture;
  
  int maxEffects;
  
  Vector3f[] effectPosition;
  Vector3f[] effectVelocity;
  Vector3f[] effectAccel;
  float[] effectSize;
  Material[] effectMat;
  Geometry[] effectGeo;
  boolean[] effectHits;
  boolean[] effectSpawned;
  short[] effectLife;
  short[] effectFade;
  byte[] effectType;
  byte[] effectTeam;
  byte[] effectDamage;
  float[] effectRadius;
  byte[] effectTexture;
  boolean[] effectDirected;
  boolean[] effectBounded;
  float[] effectBounce;
  float[] effectRotation;
  byte[] effectPhase;
  byte effectUpdatePeriod;
  
  short maxUnits;
  Vector3f[] unitPosition;
  float[] unitSize;
  byte[] unitTeam;
  boolean[] unitBurning;
  boolean[] unitSpawned;
  short[] unitHealth;
  short[][] unitGlow;

  
  Random random;
  
  private void updateEffects(){
    // Movement and fading run every frame, but hits, steering, firing and removal run only when
    // time modulo the period equals the effect's phase. Each effect's phase must lie in 0 to
    // effectUpdatePeriod-1 or it never finishes, and the period must not be zero.
    int updatePhase = time % effectUpdatePeriod;
    for(int i = 0; i < maxEffects; i++){
      if(effectSpawned[i]){
        //size changes per effect type
        switch(effectType[i]){
          case 9://shockwave growing
            effectSize[i] += 0.05f;
          break;
                      case 10:
              effectSize[i] += 0.005f;
            break;
            case 11:
              effectSize[i] -= 0.001f;
            break;
            case 12:
              effectSize[i] += 0.005f;
            break;
        }
        effectVelocity[i].addLocal(effectAccel[i]);
        effectPosition[i].addLocal(effectVelocity[i]);
        effectGeo[i].setLocalTranslation(effectPosition[i]);
        // Zero z scale keeps the sprite flat.
        effectGeo[i].setLocalScale(effectSize[i], effectSize[i], 0);
        // The rotation is added every frame, so the sprite spins continuously.
        effectGeo[i].rotate(0, 0, effectRotation[i]);
        
        //change alpha
        effectLife[i]--;
        // Lingering fire flickers in tint and alpha every frame and never fades by life.
        if(effectType[i] == 11){
          effectMat[i].setColor("Color", new ColorRGBA(0.5f+random.nextFloat()*0.5f,1,1,0.8f+random.nextFloat()*0.2f));
        }else if(effectLife[i] <= effectFade[i]){
          effectMat[i].setColor("Color", new ColorRGBA(1,1,1,(float)effectLife[i]/(float)effectFade[i]));
        }else{
          effectMat[i].setColor("Color", new ColorRGBA(1,1,1,1));
          // A bounded effect more than one tile outside the field gets its life set to the fade
          // length, so it fades out instead of vanishing. Effects already fading skip this check.
          if(effectBounded[i] && (effectPosition[i].x < -tileSize || effectPosition[i].x > fieldWidth+tileSize || effectPosition[i].z < -tileSize || effectPosition[i].z > fieldHeight+tileSize)){
            effectLife[i] = effectFade[i];//starts fading
          }
        }
        
        //the slower updates only run on this effect's phase
        if(updatePhase == effectPhase[i]){
          boolean effectFinished = false;
          // Life is only checked on the phase tick, so an effect may run a few frames past zero
          // life before it is removed.
          if(effectLife[i] <= 0){
            effectFinished = true;
          }
          
          if(effectHits[i]){
            for(int j = 0; j < maxUnits; j++){
              // The loop is not broken on a hit, so one effect damages every enemy it touches on
              // the same tick.
              if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && unitPosition[j].distance(effectPosition[i]) < unitSize[j] + effectRadius[i]){
                effectFinished = true;
                unitHealth[j] = (short) (unitHealth[j] - effectDamage[i]);
                unitGlow[j][0] += effectDamage[i]*10;
                if(effectType[i] == 3){
                  createEffect(false, effectSize[i]/20f, effectPosition[i], Vector3f.ZERO, gravity, (byte)(40+random.nextInt(40)), effectTexture[i], (byte)10, (byte)-1, (byte)0, 0f, false, 0f, rRange(0.05f));
                }
              }
            }
          }
          
          if(effectDirected[i]){
            // atan only covers -PI/2 to PI/2, so PI is added for leftward motion. Velocity (-1, 1)
            // gives atan(-1) = -PI/4, which becomes 3PI/4.
            float angleZ = FastMath.atan(effectVelocity[i].y / effectVelocity[i].x);
            if(effectVelocity[i].x < 0f){
              angleZ += FastMath.PI;
            }
            float angleY = FastMath.atan(effectVelocity[i].z / effectVelocity[i].x);
            if(effectVelocity[i].z < 0f){
              angleY += FastMath.PI;
            }
            effectGeo[i].setLocalRotation(Matrix3f.ZERO);
            // Yaw is reduced to a tenth, so the sprite mostly turns within its own plane.
            effectGeo[i].rotate(0,angleY/10f,angleZ);
          }
          
          switch(effectType[i]){
            case 0://bombs bounce
            if(effectPosition[i].y <= effectSize[i]/2f){
              if(random.nextFloat() < effectBounce[i]){
                // Reverses and halves vertical speed. The bounce chance is rolled on every phase
                // tick while the bomb is low.
                effectVelocity[i].multLocal(1,-0.5f,1);
              }else{
                effectFinished = true;
                createEffect(false, 1, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, (short)180, random.nextInt(dustTexture.length), (byte)8, (byte)-1, (byte)0, 0f, false, 0f, 0f);
              }
            }
            break;
            
            case 2:
            switch(effectTexture[i]){
                case 0:
                  if(random.nextFloat() < 0.1f){
                    for(int j = 0; j < maxUnits; j++){
                      // Texture 0 fires only at enemies more than 5 units ahead in +x, texture 2
                      // only at those behind in -x. There is a 10% chance per tick, only the first
                      // match is targeted, and the aim is jittered by up to 0.5 per axis.
                      if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].x + 5 < unitPosition[j].x && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){                        
                        playSound(1, effectPosition[i]);
                        createEffect(false, 0.5f, effectPosition[i], unitPosition[j].add((random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f)).subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, (short)240, (byte)1, (byte)0, effectTeam[i], effectDamage[i], 1f, true, 0f, 0f);
                        break;
                      }
                    }
                  }
                break;
                
                case 1:
                case 3:// spawns units
                  // Units spawn only while the effect's x is within 0 to 2·tileSize·tilesWide,
                  // e.g. 0 to 40 for 10 tiles wide at tileSize 2. Each unit is placed within one
                  // tile of the effect.
                  if(random.nextFloat() < 0.4f && effectPosition[i].x > 0 && effectPosition[i].x < 2*tileSize*tilesWide){                    
                    playSound(4, effectPosition[i]);
                    createUnit(effectPosition[i].add(((random.nextFloat()*2*tileSize)-tileSize), -0.25f, ((random.nextFloat()*2*tileSize)-tileSize)), (byte)10, effectTeam[i]);
                  }
                break;
                
                case 2:
                  if(random.nextFloat() < 0.1f){
                    for(int j = 0; j < maxUnits; j++){
                      if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].x - 5 > unitPosition[j].x && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){
                        playSound(1, effectPosition[i]);
                        createEffect(false, 0.5f, effectPosition[i], unitPosition[j].add((random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f)).subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, (short)240, (byte)1, (byte)0, effectTeam[i], effectDamage[i], 1f, true, 0f, 0f);
                        break;
                      }
                    }
                  }
                break;
                
                case 6:
                case 7://texture 7 moves the other way
                  float directionFactor = 1f;
                  if(effectTexture[i] == 7){
                    directionFactor = -1f;
                  }
                  boolean nearEnemy = false;
                  // Only the first enemy in range, searching from the highest index, is
                  // considered. The loop stops even when the 15% shot does not fire.
                  for(int j = maxUnits-1; j > -1; j--){
                    if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){
                      nearEnemy = true;
                      if(random.nextFloat() < 0.15f){
                        playSound(2, effectPosition[i]);
                        createEffect(true, 0.25f, effectPosition[i], unitPosition[j].subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, (short)240, (byte)8, (byte)3, effectTeam[i], effectDamage[i], 0.3f, true, 0.5f, 0f);
                      }
                      break;
                    }
                  }
                  //slow down near enemies, speed up otherwise
                  if(nearEnemy){
                    if(effectVelocity[i].x * directionFactor > 0.05f){
                      effectVelocity[i].x -= 0.0025f*directionFactor;
                    }
                  }else{
                    if(effectVelocity[i].x * directionFactor < 0.15f){
                      effectVelocity[i].x += 0.0025f*directionFactor;
                    }
                  }
                break;
            }
            //check for bottom bound
            if(effectPosition[i].y <= 0){
              effectFinished = true;
            }
            break;
            
            case 3://bounce on the ground
            if(effectPosition[i].y <= effectSize[i]/2f){
              if(random.nextFloat() < effectBounce[i]){
                effectVelocity[i].multLocal(1,-0.5f,1);
              }else{
                effectFinished = true;
                createEffect(false, 0.5f, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, (short)180, random.nextInt(dustTexture.length), (byte)8, (byte)-1, (byte)0, 0f, false, 0f, 0f);
              }
            }
            break;
            
            case 11: //lingering fire
            // Fire bounces against its full size, not half, and keeps 75% of its vertical speed.
            if(effectBounce[i] > random.nextFloat()){
                if(effectPosition[i].y <= effectSize[i]){
                  effectVelocity[i].multLocal(1,-0.75f,1);
                }
            }
            //set enemies in range burning
            for(int j = 0; j < maxUnits; j++){
              if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && unitPosition[j].distance(effectPosition[i]) < effectRadius[i] + unitSize[j]){
                // Only the flag is set here; no damage is dealt.
                unitBurning[j] = true;
              }
            }
            break;
            
          }
          
          
          if(effectFinished){
            switch(effectType[i]){
              case 0://bomb explosion
                playSound(0, effectPosition[i]);
                for(int j = 0; j < maxUnits; j++){
                  // Every unit slot within three times the radius takes damage, with no team
                  // check.
                  if(unitPosition[j].distance(effectPosition[i]) < 3f*effectRadius[i]){
                    unitHealth[j] = (short) (unitHealth[j] - effectDamage[i]);
                    unitGlow[j][0] += effectDamage[i]*10;
                  }
                }
                // Offsets are uniform in -radius to radius on each axis.
                for(int j = 0; j < 3; j++){
                  if(random.nextFloat() < 0.75f){
                    createEffect(false, 1.25f, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), Vector3f.ZERO, Vector3f.ZERO, (byte)45, random.nextInt(explosionTexture.length), (byte)1, (byte)-1, (byte)0, 0f, false, 0f, 0f);
                  }else{
                    createEffect(false, 0.1f, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), Vector3f.ZERO, gravity, (short)(40+random.nextInt(40)), random.nextInt(shockwaveTexture.length), (byte)9, (byte)-1, (byte)0, 0f, false, 0f, 0f);
                  }
                }
                // multLocal changes the bomb's own velocity. If a grounded bomb already spawned
                // dust above, this scales it a second time, e.g. 0.02 × 0.02 = 0.0004 of its
                // original horizontal speed.
                createEffect(false, 1, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, (short)300, random.nextInt(dustTexture.length), (byte)8, (byte)-1, (byte)0, 0f, false, 0f, 0f);
              break;
              case 6:
                for(int j = 0; j < 3; j++){
                  createEffect(false, 1, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), effectVelocity[i].mult(0.8f), Vector3f.ZERO, (byte)45, random.nextInt(explosionTexture.length), (byte)1, (byte)-1, (byte)0, 0f, false, 0f, 0f);
                }
              break;
              case 11:
                // 90% of dying fires leave a smaller fire nearby at height 0.25, so fire can
                // persist. The rest turn into slowly rising smoke.
                if(random.nextFloat() < 0.9f){
                  createEffect(false, (random.nextFloat() * 0.05f) + 0.15f, new Vector3f(effectPosition[i].x + rRange(0.2f), 0.25f, effectPosition[i].z + rRange(0.2f)), Vector3f.ZERO, Vector3f.ZERO, (byte)(20+random.nextInt(20)), random.nextInt(fireTexture.length), (byte)11, effectTeam[i], effectDamage[i], 0.15f, false, 0f, 0f);
                }else{
                  createEffect(false, 0.75f, effectPosition[i], Vector3f.UNIT_Y.mult(0.01f), Vector3f.ZERO, (short)(120+random.nextInt(60)), random.nextInt(dustTexture.length), (byte)8, (byte)-1, (byte)0, 0f, false, 0f, 0f);
                }
              break;
            }
            // Clearing the flag frees the slot for reuse, and the geometry is detached from the
            // scene.
            effectSpawned[i] = false;
            effectGeo[i].removeFromParent();
          }
        }
      }
    }
  }
  
}
