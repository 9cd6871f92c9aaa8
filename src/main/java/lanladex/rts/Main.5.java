package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import java.util.Random;

public class Main extends SimpleApplication
{
    
    /**
     * Half-extent of a tile cube; the grid step is twice this.
     */
    float tileSize=2f;
    float tileRandom=0.15f;
    int tileTextures=5;
    /**
     * Sized once from tileTextures when the object is built; changing tileTextures later does not
     * resize it.
     */
    Texture[] tileTexture=new Texture[tileTextures];
    
    
    
    
    //CELL/TILE BOOSTERS
    float tileBoosterVerticalBoost=0.1f;
    float tileBoosterForwardBoost=0.15f;
 
    
   
    
    int map=0;
    /**
     * Index 5 turns on random tile boosters in placeBattlefield.
     */
    boolean[] duelOption=new boolean[6];
    
  
    //MESH TILES
    
    int tilesWide;
    int tilesHigh;
    Vector3f[] holePosition;
    float holeRadius;
    
    //FIELDS
    float fieldHeight;
    float fieldWidth;
    Vector3f fieldCenter;
    
    
    //TILES
    Geometry[] tileGeo;
    Material[] tileMat;
    Vector3f[] tilePosition;
    Vector3f[] tileGridPosition;
    Vector3f[] tileVelocity;
    Vector3f[] tileBoostAccel;
    boolean[] tileFalling;
    boolean[] tileSpawned;
    boolean[] tileTargeted;
    int totalTiles;
    
    
    //PLAYERS
    boolean[] playerOnLeft=new boolean[totalPlayers];
    
    
    //PLAYER SETUP
    byte[] playerRace=new byte[totalPlayers];
    
    boolean[] playerInGame=new boolean[totalPlayers];
    
    
    //GAME CAMERAS
    Vector3f targetPosition;
    Vector3f cameraPosition;
    
    
    //LOADED TEXTURES
    Texture[] projectileTexture;
    Texture[] dustTexture;
    Texture[] explosionTexture;
    Texture[] bulletTexture;
    Texture[] aircraftTexture;
    Texture[] teleportTexture;
    Texture[] spacecraftTexture;
    Texture[] interfaceTexture;
    Texture[] shockwaveTexture;
    Texture[] hitTexture;
    Texture[] fireTexture;
    Texture[] fogTexture;
    
    //EFFECTS
    int maxEffects;
    Vector3f[] effectPosition;
    Vector3f[] effectVelocity;
    Vector3f[] effectAccel;
    float[] effectSize;
    Geometry[] effectGeo;
    Material[] effectMat;
    boolean[] effectHits;
    boolean[] effectSpawned;
    short[] effectLife;
    short[] effectFade;
    short[] effectStartLife;
    byte[] effectType;
    byte[] effectTeam;
    byte[] effectDamage;
    byte[] effectTexture;
    float[] effectRadius;
    boolean[] effectDirected;
    boolean[] effectBounded;
    float[] effectBounce;
    float[] effectRotation;
    byte[] effectPhase;
    /**
     * createEffect takes the slot index modulo this, so it must be at least 1.
     */
    byte effectUpdatePeriod;
    

    //LIGHTING
    short unitLightingPhase=0;
    short tileLightingPhase=0;

    int totalSpaceShips;
    Geometry[] spaceGeo;
    Material[] spaceMat;
    int[] spaceshipPlayer;
    Vector3f[] spaceshipPosition;
    
    
    
    Random random;
 
//################################################################################################################
   
    private void placeBattlefield()
    {
        int countBoosters=0;
        
        
        unitLightingPhase=0;
        tileLightingPhase=0;
        
        
        
        
        // Map values outside 0 to 9 match no case, so the sizes and holes from the previous call
        // stay in force.
        switch(map)
        {
            //10x5 1gate
            case 0:
                
                tilesWide=10;
                tilesHigh=5;
                holePosition=new Vector3f[1];
               
                holePosition[0]=new Vector3f(20f,0f,10f);
                holeRadius=4;
                break;
            
            case 1:
                //15x5 3 holes
                tilesWide=15;
                tilesHigh=5;
                holePosition=new Vector3f[3];
                
                holePosition[0]=new Vector3f(20f,0f,0f);
                holePosition[1]=new Vector3f(30f,0f,20f);
                holePosition[2]=new Vector3f(40f,0f,0f);
                holeRadius=4;
                break;
            
            case 2:
                //8x5 no holes
                tilesWide=8;
                tilesHigh=5;
                holePosition=new Vector3f[0];
                holeRadius=3;
                break;
            
            //12x5 1 hole
            case 3:
                tilesWide=12;
                tilesHigh=5;
                holePosition=new Vector3f[1];
                holePosition[0]=new Vector3f(24,0,16);
                holeRadius=4;
                break;
            
            case 4:
                //12x5 2 holes
                tilesWide=12;
                tilesHigh=5;
                holePosition=new Vector3f[2];
                holePosition[0]=new Vector3f(24,0,2);
                holePosition[1]=new Vector3f(24,0,18);
                holeRadius=3;
                break;
            
            case 5:
                //20x3 long, no holes
                tilesWide=20;
                tilesHigh=3;
                holePosition=new Vector3f[0];
                holeRadius=0;
                break;
            
            case 6:
                //12X7 4 HOLES
                tilesWide=12;
                tilesHigh=7;
                holePosition=new Vector3f[4];
                holePosition[0]=new Vector3f(20f,0f,2f);
                holePosition[1]=new Vector3f(28,0,2);
                holePosition[2]=new Vector3f(20,0,26);
                holePosition[3]=new Vector3f(28,0,26);
                holeRadius=3;
                break;
            
            case 7:
                tilesWide=12;
                tilesHigh=5;
                holePosition=new Vector3f[1];
                holePosition[0]=new Vector3f(24,0,10);
                holeRadius=3;
                break;
            
            case 8:
                tilesWide=9;
                tilesHigh=9;
                holePosition=new Vector3f[5];
                holePosition[0]=new Vector3f(18, 0, 18);
                holePosition[1]=new Vector3f(18, 0, 10);
                holePosition[2]=new Vector3f(18, 0, 26);
                holePosition[3]=new Vector3f(10, 0, 18);
                holePosition[4]=new Vector3f(26, 0, 18);
                holeRadius=3;
                break;
                
            case 9:
                tilesWide=7;
                tilesHigh=9;
                holePosition=new Vector3f[0];
                holeRadius=3;
                break;
            
                
        }
        
        //Erase former tile geometries
        for(int i=0;i<totalTiles;i++)
            tileGeo[i].removeFromParent();
        
        
        
        // Recounted only after the erase loop above, which must still walk the old tileGeo array
        // with the old count. Map 0 gives 10*5=50 tiles, a 40 by 20 field and centre (20,0,10).
        totalTiles=tilesWide*tilesHigh;
        fieldWidth=2*tileSize*tilesWide;
        fieldHeight=2*tileSize*tilesHigh;
        fieldCenter=new Vector3f(fieldWidth/2.f,0,fieldHeight/2.f);
       
        tileGeo=new Geometry[totalTiles];
        tileMat=new Material[totalTiles];
        tilePosition=new Vector3f[totalTiles];
        tileGridPosition=new Vector3f[totalTiles];
        tileVelocity=new Vector3f[totalTiles];
        tileBoostAccel=new Vector3f[totalTiles];
        tileFalling=new boolean[totalTiles];
        tileSpawned=new boolean[totalTiles];
        tileTargeted=new boolean[totalTiles];
        
        
        //CREATE TILES
        for(int i=0;i<totalTiles;i++)
        {
            // Box takes half-extents, so each tile is a cube 2*tileSize=4 units across, matching
            // the grid step used below.
            tileGeo[i]=new Geometry("Back",new Box(tileSize,tileSize,tileSize));
            tileMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            tileGeo[i].setQueueBucket(RenderQueue.Bucket.Opaque);
            tileMat[i].getAdditionalRenderState().setDepthWrite(true);
            tileMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Off);
            tileMat[i].getAdditionalRenderState().setAlphaTest(false);
            tileGeo[i].setMaterial(tileMat[i]);
            
            tilePosition[i]=new Vector3f();
            tileBoostAccel[i]=new Vector3f();
            tileGridPosition[i]=new Vector3f();
            tileSpawned[i]=false;
        }
        
        for(int i=0;i<totalTiles;i++)
        {
            tileGeo[i].removeFromParent();
            
            tileTargeted[i]=false;
            tileFalling[i]=false;
            tileSpawned[i]=true;
            tileVelocity[i]=new Vector3f(Vector3f.ZERO);
            tileBoostAccel[i]=new Vector3f(Vector3f.ZERO);
            
        
            // Row-major layout: with tilesWide 10, index 23 is column 3, row 2.
            int tileX=i%tilesWide;
            int tileZ=i/tilesWide;
        
            // Tile centre in x and z is 4*index+2. y is -2 plus up to 0.15, so the top face lies
            // between 0 and 0.15.
            tilePosition[i].set(tileX*tileSize*2+tileSize,-tileSize+random.nextFloat()*tileRandom,tileZ*tileSize*2+tileSize);
            // Copy of the starting position, kept apart from tilePosition.
            tileGridPosition[i].set(tilePosition[i]);
            
            tileMat[i].setTexture("ColorMap",tileTexture[random.nextInt(tileTextures)]);
            tileGeo[i].setLocalTranslation(tilePosition[i]);
            // Random quarter turns keep the cube's shape and only change which face and texture
            // orientation show.
            tileGeo[i].rotate((FastMath.HALF_PI*random.nextInt(4)),(FastMath.HALF_PI*random.nextInt(4)),(FastMath.HALF_PI*random.nextInt(4)));
            rootNode.attachChild(tileGeo[i]);
        }
        
        
        //SPAWN UNITS
        for(int i=0;i<totalTiles;i++)
        {
            // Spawn rows are 1, the middle and the second last. With tilesHigh 5 these are rows 1,
            // 2 and 3; with tilesHigh 3 all three name row 1, giving one spawn tile per side.
            int tileX=i%tilesWide;
            int tileZ=i/tilesWide;
            
            //LEFT PLAYERS SPAWNS
            if(tileX==1&&(tileZ==1||tileZ==tilesHigh/2||tileZ==tilesHigh-2))
            {
                //ALWAYS RUN PLAYER0 AND PLAYER1
                createUnit(tilePosition [i].add(0,tileSize*2,0),9,(byte)0);

                if(playerInGame[2])
                {
                    // Player 2 stands one tile further out than player 0; player 3 mirrors this on
                    // the right.
                    createUnit(tilePosition [i].add(-tileSize*2f,tileSize*2,0),9,(byte)2);
                }
                
                // The camera starts over the middle left spawn tile.
                if(tileZ==tilesHigh/2)
                {
                    cameraPosition.set(tilePosition[i].x, 0, tilePosition[i].z);
                    targetPosition.set(tilePosition[i].x, 0, tilePosition[i].z);
                }
                
            }
            //RIGHT PLAYERS SPAWNS
            else if(tileX==tilesWide-2&&(tileZ==1||tileZ==tilesHigh/2||tileZ==tilesHigh-2))
            {
                createUnit(tilePosition [i].add(0,tileSize*2,0),9,(byte)1);
                
                if(playerInGame[3])
                {
                    createUnit(tilePosition[i].add(tileSize*2,tileSize*2,0),9,(byte)3);
                }
                 
            }
            
        }
        
        
        //HOLES
        for(int holes=0;holes<holePosition.length;holes++)
            for(int i=0;i<totalTiles;i++)
                if(!tileFalling[i]&&tilePosition[i].distance(holePosition[holes])<holeRadius)
                {
                    // Distance is measured in 3D from the tile centre, which sits near y=-2, so
                    // the reach across the ground is less than holeRadius; radius 4 reaches about
                    // 3.46. On map 0 only the tiles centred at (18,-2,10) and (22,-2,10) fall,
                    // each about 2.83 away. The !tileFalling test keeps overlapping holes from
                    // adding velocity twice.
                    tileFalling[i]=true;
                    // Falling tiles start with a random upward velocity of up to 0.05 and a tilt
                    // of up to 0.1 radians, with any booster cleared.
                    tileVelocity[i].addLocal(0,random.nextFloat()*0.05f,0);
                    tileBoostAccel[i].set(Vector3f.ZERO);
                    tileGeo[i].rotate(0,0,random.nextFloat()*0.1f);
                }
        
        //CREATE RANDOM BOOSTERS
        if(duelOption[5])
        {
            // Integer division: tilesHigh 5 gives 2 boosters, 7 gives 4 and 9 gives 6.
            int totalTileBoosters=tilesHigh/3*2;
        
            // Even counts take column 2 and odd counts column tilesWide-3, so boosters alternate
            // sides. Only rows 2 to tilesHigh-2 qualify, and falling or already boosted tiles are
            // skipped, so the loop keeps drawing until enough distinct tiles qualify.
            while(countBoosters<totalTileBoosters)
            {
                int randomTile=random.nextInt(totalTiles);
                int tileX=randomTile%tilesWide;
                int tileZ=randomTile/tilesWide;
                

                if((tileX==2&&(countBoosters%2==0))||(tileX==tilesWide-3&&(countBoosters%2==1)))
                if(tileZ>1&&tileZ<tilesHigh-1)
                    if(!tileFalling[randomTile])
                        if(tileBoostAccel[randomTile].length()==0)
                        {
                            if(tilePosition[randomTile].x<fieldCenter.x)
                                tileBoostAccel[randomTile].set(1f,0,rRange(0.1f));
                            else
                                tileBoostAccel[randomTile].set(-1,0,rRange(0.1f));
                            // The horizontal part is normalised and scaled to length 0.15, then
                            // 0.1 is added upward, so a tile left of centre with zero z gets
                            // (0.15, 0.1, 0).
                            tileBoostAccel[randomTile].normalizeLocal();
                            tileBoostAccel[randomTile].multLocal(tileBoosterForwardBoost);
                            tileBoostAccel[randomTile].addLocal(0,tileBoosterVerticalBoost,0);
                            
                            countBoosters++;
        }
            }
        
        }
        
        
        //SPACESHIPS
        for(int i=0;i<totalSpaceShips;i++)
        {
            // Ships of players not in the game are detached rather than placed.
            if(playerInGame[spaceshipPlayer[i]])
            {
                //LEFT
                if(playerOnLeft[spaceshipPlayer[i]])
                {
                    spaceMat[i].setTexture("ColorMap",spacecraftTexture[playerRace[spaceshipPlayer[i]]]);
                }
                else
                {
                    //Right-side textures follow the five left-side ones
                    spaceMat[i].setTexture("ColorMap",spacecraftTexture[playerRace[spaceshipPlayer[i]]+5]);
                }

                float shipHeight=2*tileSize;
                float shipDepthSteps=-2*tileSize;
                float shipDepthZero=0;
                float shipWidthRandom=3;
                float shipHeightRandom=3;
                float shipWidthOffset=tileSize;

                // Only indices 0 to 7 get a position; 0, 1, 4 and 5 go on the left and 2, 3, 6 and
                // 7 on the right.
                switch(i)
                {
                    //LEFT
                    case 0:
                        // Left ship k (1 to 4) sits near x=-4+2k and z=-4k, behind the z=0 edge of
                        // the field.
                        spaceshipPosition[i].set((-2*tileSize)+rRange(shipWidthRandom)+shipWidthOffset,rRange(shipHeightRandom)+shipHeight,shipDepthZero+shipDepthSteps);
                        break;

                    case 1:
                        spaceshipPosition[i].set((-2*tileSize)+rRange(shipWidthRandom)+2*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,2*shipDepthSteps+shipDepthZero);
                        break;

                    case 4:
                        spaceshipPosition[i].set((-2*tileSize)+rRange(shipWidthRandom)+3*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,3*shipDepthSteps+shipDepthZero);
                        break;

                    case 5:
                        spaceshipPosition[i].set((-2*tileSize)+rRange(shipWidthRandom)+4*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,4*shipDepthSteps+shipDepthZero);
                        break;

                    //RIGHT
                    case 2:
                        // Right ships mirror this from x=fieldWidth+4; on map 0 ship k sits near
                        // x=44-2k.
                        spaceshipPosition[i].set(2*tileSize+fieldWidth+rRange(shipWidthRandom)-shipWidthOffset,rRange(shipHeightRandom)+shipHeight,shipDepthZero+shipDepthSteps);
                        break;

                    case 3:
                        spaceshipPosition[i].set(2*tileSize+fieldWidth+rRange(shipWidthRandom)-2*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,2*shipDepthSteps+shipDepthZero);
                        break;

                    case 6:
                        spaceshipPosition[i].set(2*tileSize+fieldWidth+rRange(shipWidthRandom)-3*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,3*shipDepthSteps+shipDepthZero);
                        break;

                    case 7:
                        spaceshipPosition[i].set(2*tileSize+fieldWidth+rRange(shipWidthRandom)-4*shipWidthOffset,rRange(shipHeightRandom)+shipHeight,4*shipDepthSteps+shipDepthZero);
                        break;

                }

                spaceGeo[i].setLocalTranslation(spaceshipPosition[i]);
                spaceGeo[i].setLocalRotation(Matrix3f.ZERO);
                rootNode.attachChild(spaceGeo[i]);
            }
            else
            {
                spaceGeo[i].removeFromParent();
            }
        }//for            
    }
    
    /**
     * Fills the first free slot of the effect pool; when every slot is spawned the call does
     * nothing. life, type, team, damage and texture are narrowed to short and byte, so values past
     * those ranges wrap.
     */
    private void createEffect(boolean hits, float size, Vector3f position, Vector3f velocity, Vector3f accel, int life, int texture, int type, int team, int damage, float radius, boolean directed, float bounce, float rotation)//Define particle type
    //0=projectile,1=explosion,2=aircraft
    {
        //Uses the first free effect slot, if any
        for(int i=0;i<maxEffects;i++)
            if(!effectSpawned[i])
            {
                effectHits[i]=hits;
                effectSize[i]=size;
                effectPosition[i].set(position);
                effectVelocity[i].set(velocity);
                effectAccel[i].set(accel);
                effectLife[i]=(short)life;
                // Fade length defaults to a quarter of life: life 100 gives 25. Types 9 and 10
                // fade over their whole life and type 11 not at all.
                effectFade[i]=(short)(life/4);
                effectStartLife[i]=effectLife[i];
                effectType[i]=(byte)type;
                effectTeam[i]=(byte)team;
                effectGeo[i].setLocalScale((float)effectSize[i],(float)effectSize[i],0);
                effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                effectDamage[i]=(byte)damage;
                
                effectRadius[i]=radius;
                effectDirected[i]=directed;
                effectBounce[i]=bounce;
                
                
                //APPLY SHARED TEXTURE
                effectTexture[i]=(byte)texture;
                
                // Spreads slots across update phases: with period 4, slot 6 gets phase 2.
                // effectUpdatePeriod must not be 0.
                effectPhase[i]=(byte)(i%effectUpdatePeriod);
                effectRotation[i]=rotation;
                
                
                // Types with no case here, such as 6, keep the texture and effectBounded value
                // left in the slot from its previous use.
                switch(effectType[i])
                {
                    //-1=N/A
                    //0=PROJECTILE
                    //1=EXPLOSION
                    //2=AIRCRAFT DEPLOYED
                    //3=BULLET
                    //4=TELEPORT
                    //5=FLY IN GAME SPACECRAFT
                    //7=INTERFACE
                    //8=DUST
                    //9=SHOCKWAVE
                    //10=HIT
                    //11=BURN
                    //12=FOG
                    
                    case 0:
                        
                        effectMat[i].setTexture("ColorMap",projectileTexture[texture]);
                        effectBounded[i]=true;
                        
                        break;
                    
                    case 1:
                        
                        effectMat[i].setTexture("ColorMap",explosionTexture[texture]);
                        effectBounded[i]=false;
                        break;
                    
                    case 2:
                        
                        effectMat[i].setTexture("ColorMap",aircraftTexture[texture]);
                        effectBounded[i]=false;
                        break;

                    case 3:
                        effectMat[i].setTexture("ColorMap",bulletTexture[texture]);
                        effectBounded[i]=true;
                        break;
                        
                    case 4:
                        
                        effectMat[i].setTexture("ColorMap",teleportTexture[texture]);
                        effectBounded[i]=true;
                        break;
                        
                    case 5:
                        
                        effectMat[i].setTexture("ColorMap",spacecraftTexture[texture]);
                        effectBounded[i]=false;
                        break;
                        
                    case 7:
                        
                        effectMat[i].setTexture("ColorMap",interfaceTexture[texture]);
                        effectBounded[i]=false;
                        break;
                    
                    case 8:
                        
                        effectMat[i].setTexture("ColorMap",dustTexture[texture]);
                        
                        if(random.nextBoolean())
                            effectRotation[i]=0.01f;
                        else
                            effectRotation[i]=-0.01f;
                       
                        effectBounded[i]=true;
                        break;
                        
                    case 9:
                        
                        effectMat[i].setTexture("ColorMap",shockwaveTexture[texture]);
                        effectBounded[i]=true;
                        effectFade[i]=effectLife[i];
                        break;
                   
                    case 10:
                        
                        effectMat[i].setTexture("ColorMap",hitTexture[texture]);
                        effectBounded[i]=true;
                        effectFade[i]=effectLife[i];
                        break;
                        
                    case 11:
                        
                        effectMat[i].setTexture("ColorMap",fireTexture[texture]);
                        effectBounded[i]=true;
                        effectFade[i]=0;
                        
                        // For directed effects this turn is lost, since their rotation is reset
                        // below.
                        if(effectBounce[i]==0)
                            effectGeo[i].rotate(0,0,270f*FastMath.DEG_TO_RAD);
                        
                        break;
                        
                    case 12:
                        
                        effectMat[i].setTexture("ColorMap",fogTexture[texture]);
                        
                        if(random.nextBoolean())
                            effectRotation[i]=0.001f;
                        else
                            effectRotation[i]=-0.001f;
                       
                        effectBounded[i]=true;
                        
                        break;
                        
                }

                // Marks the slot taken so later calls skip it.
                effectSpawned[i]=true;
                rootNode.attachChild(effectGeo[i]);
                effectGeo[i].setLocalTranslation(effectPosition[i]);

                //ROTATED TO FIT VELOCITY VECTOR
                if(effectDirected[i])
                {
                    // atan of y/x only covers -90 to 90 degrees; adding PI when x is negative
                    // covers the left half. Velocity (-1,1) gives -45+180=135 degrees. With x at
                    // 0, a nonzero y gives plus or minus 90.
                    float angle=FastMath.atan(effectVelocity[i].y/effectVelocity[i].x);

                    if(effectVelocity[i].x<0)
                        angle+=FastMath.PI;

                    // rotate() adds to the current rotation, so it is reset first to make the
                    // angle absolute.
                    effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                    effectGeo[i].rotate(0,0,angle);
                }

                // Stops after the first free slot so one call fills one effect.
                break;
            } 
    }
   
    
}
