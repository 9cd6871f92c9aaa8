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

public class Main extends SimpleApplication {

    float fieldHeight;
    float fieldWidth;
    int tilesHigh;
    int tilesWide;
    int totalTiles;
    Vector3f[] tileBoostAccel;
    boolean[] tileFalling;
    Vector3f[] tileGridPosition;
    Vector3f[] tilePosition;
    boolean[] tileSpawned;

    float tileSize = 2f;
    float tileRandom = 0.15f; //randomly move each tile (it looks more natural)

    /**
     * Index 3 turns on icy tiles, which use icyUnitDrag.
     */
    boolean[] duelOption = new boolean[6];

    int time = 0; //for periodic update timing (ie, every tenth frame does blah)

    int shake = 0;

    Texture[] dustTexture;
    Texture[] explosionTexture;
    Texture[] fireTexture;

    int firePeriod; //how often fire does its damage
    int fireDamage; //fire damage

    byte unitUpdatePeriod;
    byte unitSwagPeriod;
    float unitSwagScale;
    float unitDrag; //used after the ball hits a tile
    float icyUnitDrag; //used on icy tiles
    Texture[][] unitTexture;
    boolean[] unitTypePeriodic; //true if unit type exhibits periodic behaviour
    short maxUnits;
    Vector3f[] unitPosition; //current position
    Vector3f[] unitTarget; //the unit will try to move toward this point unless in range of another
    Vector3f[] unitVelocity;
    Vector3f[] unitDirection; //must be normalized
    float[] unitSpeed; //multiplier for the unit direction
    float[] unitSize; //NOT radius
    float[] unitPath;
    byte[] unitTeam; //what team it is on
    byte[] unitPlayer;
    byte[] unitType; //what unit
    byte[] unitPhase; //what cycle tick it does its bookkeeping on (spreads load)
    byte[] unitWalkPhase; //used for switching walking textures
    byte[] unitCurrentTexture;
    byte[] unitNewTexture;
    short[] unitSwagTimer;
    boolean[] unitMove; //whether the unit should move or not
    boolean[] unitAttacking; //if the unit is currently attacking
    boolean[] unitFalling; //if the unit is currently falling off the map
    boolean[] unitFlying;
    boolean[] unitHeavy; //if the unit pushes through crowds and not the other way 'round
    boolean[] unitBuilding; //if a unit doesn't move, just holds position
    boolean[] unitTeleporter; //units move toward or defend teleporters
    boolean[] unitBurning; //true if on fire
    float[] unitSpin; //always start at 0 if you're standing up
    Geometry[] unitGeo;
    Material[] unitMat;
    boolean[] unitSpawned;

    short[] unitCooldown; //global number of cycles the unit has to wait between attacks
    short[] unitAttackTimer; //current cooldown time
    short[] unitHealth; //initialized per unit
    float[] unitRange; //this is the range where units will stop and attack
    byte[] unitDeathSound; //direct number of which death sound to play
    Vector3f gravity;

    int currentTargets; //how many targets are in use by the current spawn group
    Vector3f[] targetList; //these are the points the ai units will try to move toward/hold
    int[] money = new int[totalPlayers];
    byte[] playerAttackMode = new byte[totalPlayers]; //0 == defend points, 1==attack enemy, 2==defend own teleporter

    //the thing that updates units, add to or edit for AI
    private void updateUnits() {
        // A unit runs this block only on frames where time modulo unitUpdatePeriod equals its
        // unitPhase. For example, period 10 and time 37 give phase 7. A unitPhase outside 0 to
        // unitUpdatePeriod-1 never matches, so that unit would never run its periodic logic.
        int currentPhase = time % unitUpdatePeriod; //most unit logic is performed when its phase comes up
        for (int i = 0; i < maxUnits; i++) {
            if (unitSpawned[i]) {
                if (unitFalling[i]) {
                    unitVelocity[i].addLocal(gravity.mult(4)); //accelerates downward
                    if (unitDirection[i].x > 0f) { //spin down right
                        unitGeo[i].rotate(0f, 0f, unitSpin[i]);
                    } else { //down left
                        unitGeo[i].rotate(0f, 0f, unitSpin[i]);
                    }

                    // When unitTileBelow was not -1 at the last check, the fall ends at y 0.
                    // Otherwise it ends at y -20, past the field.
                    if (unitPosition[i].y < 0f && unitTileBelow[i] != -1) { //note, only types heavy and structures have this fun death
                        unitDeath(i);
                        if (unitBuilding[i] || unitHeavy[i]) {
                            unitExplosion(i);
                        }
                    } else if (unitPosition[i].y < -20f) {
                        unitDeath(i);
                    }
                } else { //if alive
                    if (unitMove[i]) {
                        if (playerAttackMode[unitPlayer[i]] == 2) { //if defending a teleporter, run for it.
                            unitPosition[i].addLocal(unitDirection[i].mult(unitSpeed[i] * 1.5f));
                        } else {
                            unitPosition[i].addLocal(unitDirection[i].mult(unitSpeed[i]));
                        }
                    }

                    if (unitTileBelow[i] != -1) { //if the unit finds a tile, it can move on that tile
                        // Unit bottoms rest on the tile top. With unitSize 0.5, tile y 0 and
                        // tileSize 2, the unit is held at y 2.5.
                        if (unitPosition[i].y <= unitSize[i] + tilePosition[unitTileBelow[i]].y + tileSize) { //add tile y to unit y to make relative
                            // Only downward speed is halved, so an upward tile boost survives
                            // landing.
                            if (unitVelocity[i].y < 0f) {
                                unitVelocity[i].y *= 0.5f;
                            }

                            unitPosition[i].y = unitSize[i] + tilePosition[unitTileBelow[i]].y + tileSize;  //and add tilesize cuz tiles are now 2*tilesize in the y unit

                            // The boost and the drag apply only while touching a tile. Drag is a
                            // multiplier, so it must stay below 1 for speed to settle.
                            unitVelocity[i].addLocal(tileBoostAccel[unitTileBelow[i]]); //boost the unit, duh
                            if (duelOption[3]) { //if iciness option
                                unitVelocity[i].multLocal(icyUnitDrag); //this slides along the ground longer
                            } else {
                                unitVelocity[i].multLocal(unitDrag); //standard drag coefficient
                            }

                        } else { //if in the air above tile
                            unitVelocity[i].addLocal(gravity.mult(4));
                        }

                    } else { //if there is NO tile below unit
                        if (!unitFlying[i]) { //if flying, do nothing
                            unitFalling[i] = true;
                            // Flying units never start falling here, even with no tile under them.
                            unitVelocity[i].addLocal(unitDirection[i].mult(random.nextFloat() * 0.05f)); //roll the unit in its last direction (at random speed) then make it die
                            unitSpin[i] = random.nextFloat() * 0.3f - 0.15f; //how fast the ball spins as it falls off the edge
                        }
                    }
                }
                // This is added on top of the direct unitDirection*unitSpeed step above, so a unit
                // moves by both.
                unitPosition[i].addLocal(unitVelocity[i]);
                // This counts down every frame, not once per period, so unitCooldown is measured
                // in frames. The hover and bob offsets below also use this value as their clock.
                unitAttackTimer[i]--;

                // The short-circuit means firePeriod is only used as a divisor while the unit is
                // burning. Clearing the flag means one ignition deals fireDamage once. Adding
                // firePeriod to red and green gives a glow that fades over about that many frames.
                if (unitBurning[i] && time % firePeriod == 0) {
                    unitGlow[i][0] += firePeriod;
                    unitGlow[i][1] += firePeriod;
                    unitHealth[i] -= fireDamage;
                    unitBurning[i] = false;
                }

                // Glow above the cap is clamped without decaying that frame. Otherwise it drops by
                // 1 per frame down to 0.
                for (int j = 0; j < 3; j++) {
                    if (unitGlow[i][j] > unitMaxGlow) {
                        unitGlow[i][j] = unitMaxGlow;
                    } else if (unitGlow[i][j] > 0) {
                        unitGlow[i][j]--;
                    }
                }

                if (unitTransparency[i] > unitMaxTransparency) {
                    unitTransparency[i] = unitMaxTransparency;
                } else if (unitTransparency[i] > 0) {
                    unitTransparency[i]--;
                }

                // Alpha is 1 - transparency/max. For example, 5 of 20 gives 0.75, so
                // unitMaxTransparency must be positive.
                unitMat[i].setColor("Color", new ColorRGBA(unitIllumination[i].x + unitGlow[i][0] * unitGlowScale,
                        unitIllumination[i].y + unitGlow[i][1] * unitGlowScale,
                        unitIllumination[i].z + unitGlow[i][2] * unitGlowScale, 1f - (float) unitTransparency[i] / (float) unitMaxTransparency));

                if (currentPhase == unitPhase[i]) { //check unit logic once per update period
                    // -1 means no tile. It stays -1 until the next phase, and both the falling and
                    // landing code read it until then.
                    unitTileBelow[i] = -1; //reset this idiot and check for a tile below unit

                    for (short j = 0; j < totalTiles; j++) {
                        if (tileSpawned[j] && !tileFalling[j]) {
                            // Each tile covers an open square of 2 tileSize around its grid point.
                            // A unit exactly on a border finds no tile there, and the first match
                            // wins.
                            if (unitPosition[i].x < tileGridPosition[j].x + tileSize
                                    && unitPosition[i].x > tileGridPosition[j].x - tileSize
                                    && unitPosition[i].z < tileGridPosition[j].z + tileSize
                                    && unitPosition[i].z > tileGridPosition[j].z - tileSize) { //then yes, there's a tile below unit and that's good
                                unitTileBelow[i] = j;
                                break; //just need one tile to be on it
                            }
                        }
                    }

                    // Heavy units are pushed only by heavy teammates. Light units are pushed by
                    // every teammate, so heavy units wade through crowds.
                    if (!unitBuilding[i]) { //if not a structure
                        if (unitHeavy[i]) { //if heavy
                            for (int j = 0; j < maxUnits; j++) {
                                if (unitSpawned[j] && unitTeam[i] == unitTeam[j]) { //if same team
                                    if (unitHeavy[j]) { //if both heavy
                                        if (unitPosition[j].distance(unitPosition[i]) < unitSize[i] + unitSize[j]) { //push away from the overlapping teammate
                                            // The push is scaled by unitUpdatePeriod because it
                                            // only runs once per period. With period 10 the heavy
                                            // push is 0.01 per check.
                                            unitVelocity[i].addLocal(unitPosition[i].subtract(unitPosition[j]).normalize().mult(0.0010f * unitUpdatePeriod).multLocal(1f, 0f, 1f)); //the multlocal is to keep all the value in the x-z plane
                                        }
                                    }
                                }
                            }
                        } else { //if light
                            for (int j = 0; j < maxUnits; j++) {
                                if (unitSpawned[j] && unitTeam[i] == unitTeam[j]) { //if same team
                                    if (unitPosition[j].distance(unitPosition[i]) < unitSize[i] + unitSize[j]) { //push away from the overlapping teammate
                                        unitVelocity[i].addLocal(unitPosition[i].subtract(unitPosition[j]).normalize().mult(0.00050f * unitUpdatePeriod).multLocal(1f, 0f, 1f)); // x -- z axis
                                    }
                                }
                            } //for each unit
                        } //if heavy
                    }

                    if (unitTypePeriodic[unitType[i]]) { //if type is periodic
                        switch (unitType[i]) {
                            case 6:
                                // True for one window of unitUpdatePeriod frames out of every 30
                                // periods. Each unit's phase comes up exactly once in that window,
                                // so it spawns five type-1 units once per 30 periods. With period
                                // 10 that is once every 300 frames.
                                if (time % (unitUpdatePeriod * 30) < unitUpdatePeriod) {
                                    for (int j = 0; j < 5; j++) { //spawn five little bastards
                                        createUnit(unitPosition[i].add(random.nextFloat() - 0.5f, 0f, 0.5f), 1, unitPlayer[i]);
                                    }
                                }
                                break;

                            case 9:
                                // Runs once per period, so this averages one unit of money per
                                // frame.
                                money[unitPlayer[i]] += unitUpdatePeriod; //will depend on unit cycles
                                break;

                            case 26:
                                // The cast truncates. Period 10 adds 15, and period 5 adds 7.
                                money[unitPlayer[i]] += (int) (1.5f * unitUpdatePeriod); //does gives lots of money
                                break;
                        } //choose periodic type behaviour
                    } //if type is periodic

                    // Setting unitFalling stops this branch from running twice for the same death.
                    if (unitHealth[i] <= 0 && !unitFalling[i]) { //if out of health
                        if (!unitHeavy[i] && !unitBuilding[i]) {
                            unitVelocity[i].addLocal(rRange(0.03f), 0.01f + random.nextFloat() * 0.06f, rRange(0.03f)); //random force toward a random direction and upwards (arc)
                            unitSpin[i] = rRange(0.1f); //wiggle spin
                        } else { //if a heavy cap
                            unitVelocity[i].addLocal(rRange(0.03f), random.nextFloat() * 0.1f, rRange(0.03f)); //random force toward a random direction and upwards (arc)
                            unitSpin[i] = rRange(0.05f); //slow spin or something big when you're heavy
                            for (int j = 0; j < 5; j++) {
                                createEffect(false, 1f, (unitPosition[i].add(2f * random.nextFloat() - 1f, 0f, 2f * random.nextFloat() - 1f)), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0f, false, 0f, 0f);
                            }
                            shake += 30; //trembly explodey floors
                        }
                        unitFalling[i] = true;
                        // Other unitDeathSound values play nothing.
                        switch (unitDeathSound[i]) {
                            case 0: //exploding mans
                                playSound(3, unitPosition[i]);
                                break;
                            case 1: //screamers
                                playSound(0, unitPosition[i]);
                                break;
                            case 2:
                                playSound(6, unitPosition[i]);
                                break;
                        }
                    } //if dead

                    // The field spans 0 to tilesWide*tileSize*2 in x and 0 to tilesHigh*tileSize*2
                    // in z.
                    if (!unitFalling[i]) {
                        //***If the unit steps off the side of the level***/
                        if (unitPosition[i].z < 0f || unitPosition[i].z > tilesHigh * tileSize * 2f
                                || unitPosition[i].x < 0f || unitPosition[i].x > tilesWide * tileSize * 2f) {
                            unitFalling[i] = true;
                            unitVelocity[i].addLocal(unitDirection[i].mult(random.nextFloat() * 0.05f)); //roll the unit in its last direction (at random speed) then make it die
                            unitSpin[i] = random.nextFloat() * 0.3f - 0.15f; //how fast the ball spins as it falls off the edge
                        }
                    }
                    //***then do the boring dude logic***/
                    unitMove[i] = false;
                    float closeInRange = unitRange[i]; //how close the unit wants to get to its target
                    int j;
                    switch (playerAttackMode[unitPlayer[i]]) { //different modes for different player settings
                        case 0: //if in defense mode
                            if (currentTargets == 0) {
                                unitTarget[i].set(unitPosition[i]); //if no list of targets (likely pvp), just hold position
                            } else {
                                // Units are spread over the targets by index. With 3 targets, unit
                                // 7 gets targetList[1].
                                unitTarget[i].set(targetList[i % currentTargets]);
                            }
                            closeInRange = unitRange[i] / 2f; //cut this in half in case a rush to the center is initiated
                            break;

                        case 1: //attack enemy teleporter
                            // Takes the first enemy teleporter in index order. If there is none,
                            // unitTarget keeps whatever it held before.
                            for (int t = 0; t < maxUnits; t++) {
                                if (unitTeleporter[t] && unitSpawned[t]) {
                                    if (unitTeam[t] != unitTeam[i]) {
                                        unitTarget[i].set(unitPosition[t]);
                                        break;
                                    }
                                }
                            }
                            break;

                        case 2: //if defending own teleporter
                            for (j = 0; j < maxUnits; j++) {
                                if (unitSpawned[j] && unitPlayer[j] == unitPlayer[i]) {
                                    if (unitTeleporter[j]) {
                                        unitTarget[i].set(unitPosition[j]);
                                        break;
                                    }
                                }
                            }
                            // Parks within 3 units of its own teleporter regardless of unitRange.
                            closeInRange = 3f; //park close to the teleporter
                            break;
                    }
                    unitAttacking[i] = false;
                    if (unitRange[i] > 0f) {
                        if (unitAttackTimer[i] <= 0) { //if unit actually able to shoot
                            if (playerAttackMode[unitPlayer[i]] != 2) { //if not holding for teleporter
                                for (j = 0; j < maxUnits; j++) { //for each unit
                                    if (j != i && unitTeam[i] != unitTeam[j]) { //if not the current unit and on different teams
                                        // The coin flip skips about half the enemies on each
                                        // check, so the chosen enemy is the first in-range one
                                        // that passed the flip, not the nearest.
                                        if (unitSpawned[j] && (random.nextBoolean())) { //this shouldn't be random - only look for a new target and attack obsessively if it can't be reached (complex)
                                            if (unitPosition[i].distance(unitPosition[j]) < unitRange[i]) { //if in range
                                                unitAttacking[i] = true;
                                                unitDirection[i].set(unitPosition[j].subtract(unitPosition[i]).normalize());
                                                break;
                                            }
                                        }
                                    }
                                } //for each unit j
                            } //if not defending teleporter
                        } //if it can see a target
                    }

                    if (unitFalling[i]) {
                        unitMove[i] = false;
                        if (unitDirection[i].x > 0f) {
                            unitNewTexture[i] = 0;
                        } else {
                            unitNewTexture[i] = 1;
                        }
                    } else if (unitAttacking[i]) {
                        // The attack pose uses frames 6 and 7, and a glow of 30 on all three
                        // channels flashes the unit white.
                        unitAttackTimer[i] = unitCooldown[i]; //you only attack until your cooldown comes up
                        unitAttack(i);
                        unitGlow[i][0] = 30;
                        unitGlow[i][1] = 30;
                        unitGlow[i][2] = 30;
                        if (unitDirection[i].x > 0f) {
                            unitNewTexture[i] = 6;
                        } else {
                            unitNewTexture[i] = 7;
                        }
                    } else if (!unitBuilding[i] && unitPosition[i].distance(unitTarget[i]) > closeInRange && unitAttackTimer[i] <= 0) { //if not currently attacking anyone and distance to the unit's target is far enough to move (and you can actually move)
                        //***then do move behaviour***//
                        unitMove[i] = true;
                        // This branch also requires unitAttackTimer to have reached zero, so a
                        // unit stands still for its whole cooldown after each attack.
                        unitDirection[i].set(unitTarget[i].subtract(unitPosition[i]).normalize()); //just makes the dude move toward his current target, which is just himself if he has no targets
                        //***if unit is going to fall off an edge, roll it to the side***//

                        if (unitPosition[i].x < tileSize / 2f) {
                            // Within tileSize/2 of a field edge, the unit heads straight inward
                            // and flips unitPath so later sidesteps go the other way.
                            unitDirection[i].set(1f, 0f, 0f);
                            unitPath[i] *= -1f;
                        } else if (unitPosition[i].x > fieldWidth - tileSize / 2f) {
                            unitDirection[i].set(-1f, 0f, 0f);
                            unitPath[i] *= -1f;
                        } else if (unitPosition[i].z < tileSize / 2f) {
                            unitDirection[i].set(0f, 0f, 1f);
                            unitPath[i] *= -1f;
                        } else if (unitPosition[i].z > fieldHeight - tileSize / 2f) {
                            unitDirection[i].set(0f, 0f, -1f);
                            unitPath[i] *= -1f;
                        } else if (!unitFlying[i]) {
                            //***then if the unit isn't on the edge of the map, steer around the nearest missing or falling tile between the unit and its target
                            float closestDistance = 1000f;
                            int closestTile = -1;
                            for (int t = 0; t < totalTiles; t++) {
                                //find closest tile
                                float distance = unitPosition[i].distance(tileGridPosition[t]);
                                // Only missing or falling tiles count, and only those nearer the
                                // target than the unit is, so gaps behind the unit are ignored.
                                // Gaps 1000 or more away are never picked.
                                if (distance < closestDistance && (tileFalling[t] || !tileSpawned[t])) { //if empty or falling
                                    if (unitTarget[i].distance(tileGridPosition[t]) < unitPosition[i].distance(unitTarget[i])) {
                                        closestDistance = distance;
                                        closestTile = t;
                                    }
                                }
                            }
                            if (closestTile != -1) { //if it found one
                                // Closer than 2 tileSize, the unit heads straight away from the
                                // gap centre instead.
                                if (closestDistance < tileSize * 2f) { //if it's too close, move away from the gap
                                    unitPath[i] *= -1f; //just in case
                                    unitDirection[i].set(unitPosition[i].subtract(tileGridPosition[closestTile]).normalize());
                                } else if (closestDistance < tileSize * 2.3f) {
                                    // In the ring between 2 and 2.3 tileSize, the unit sidesteps
                                    // at right angles to the gap, using the cross product with
                                    // UNIT_Y. It only does so when the gap's x lies between the
                                    // unit and its target. The sign of unitPath picks the side.
                                    // Its size is dropped by the normalizeLocal below, but a
                                    // unitPath of zero would leave a zero direction.
                                    if (unitTarget[i].x > unitPosition[i].x && unitPosition[i].x < tilePosition[closestTile].x) {
                                        //should try to roll past tile if obstacle
                                        unitDirection[i].set(unitPosition[i].subtract(tileGridPosition[closestTile]).normalize().cross(Vector3f.UNIT_Y).normalize().mult(unitPath[i])); //check unit path here - if the unit is coming up on it too fast to roll
                                    } else if (unitTarget[i].x < unitPosition[i].x && unitPosition[i].x > tilePosition[closestTile].x) {
                                        //should try to roll past tile if obstacle
                                        unitDirection[i].set(unitPosition[i].subtract(tileGridPosition[closestTile]).normalize().cross(Vector3f.UNIT_Y).normalize().mult(-1f * unitPath[i])); //check unit path here - same as above
                                    }
                                }
                            }
                            //else just use the normalized target-unit position
                            unitDirection[i].normalizeLocal();
                        }
                        if (unitDirection[i].x > 0f) {
                            // Walk phase 0 gives frames 2 or 3 and phase 1 gives 4 or 5, so each
                            // unitTexture row needs at least 8 frames.
                            unitNewTexture[i] = (byte) (unitWalkPhase[i] * 2 + 2); //it gets correct walking frames this way
                        } else {
                            unitNewTexture[i] = (byte) (unitWalkPhase[i] * 2 + 3);
                        }
                        if (unitWalkPhase[i] == 0) {
                            unitWalkPhase[i] = 1;
                        } else {
                            unitWalkPhase[i] = 0;
                        }
                    } else { //if not currently attacking anyone and too close to the unit's target to move
                        unitMove[i] = false;
                        if (unitDirection[i].x > 0f) {
                            unitNewTexture[i] = 0;
                        } else {
                            unitNewTexture[i] = 1;
                        }
                    }
                    // setTexture is called only when the frame changes.
                    if (unitNewTexture[i] != unitCurrentTexture[i]) { //if the texture needs updating, do it
                        unitCurrentTexture[i] = unitNewTexture[i];
                        unitMat[i].setTexture("ColorMap", unitTexture[unitType[i]][unitCurrentTexture[i]]);
                    }
                } //periodic unit logic

                if (!unitFalling[i]) {
                    // The rotation is replaced every frame for units that are not falling, so the
                    // sway rotation below never builds up. Falling units keep adding spin on top
                    // of each other.
                    unitGeo[i].setLocalRotation(Matrix3f.ZERO); //if you're upright, it's sane
                }

                //UNIT RENDERING AND MOVEMENT
                if (unitBuilding[i]) {
                    unitGeo[i].setLocalTranslation(unitPosition[i]);
                } else if (unitMove[i]) {
                    if (unitFlying[i]) { //just float smoothly for fliers...
                        // The hover height is tileRandom plus up to 0.2, taken from a cosine of
                        // the attack timer.
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(0f, FastMath.abs(0.2f * FastMath.cos(0.0105f * unitAttackTimer[i])) + tileRandom, 0f));
                    } else { //for walking units
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(0f, FastMath.abs(0.1f * FastMath.cos(0.105f * unitAttackTimer[i])), 0f));
                        // During the first half of unitSwagPeriod the tilt is positive and grows
                        // with the timer. During the second half it is negative.
                        if (unitSwagTimer[i] < (unitSwagPeriod / 2)) {
                            unitGeo[i].rotate(0f, 0f, unitSwagScale * unitSwagTimer[i]);
                        } else {
                            unitGeo[i].rotate(0f, 0f, -unitSwagScale * unitSwagTimer[i]);
                        }
                        unitSwagTimer[i]++;
                        if (unitSwagTimer[i] == unitSwagPeriod) {
                            unitSwagTimer[i] = 0;
                        }
                    }
                } else if (unitAttacking[i]) {
                    if (unitFlying[i]) {
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(random.nextFloat() * 0.02f - 0.01f, FastMath.abs(0.2f * FastMath.cos(0.0157f * unitAttackTimer[i])) + tileRandom, 0f));
                    } else {
                        // addLocal changes unitPosition itself, so this jitter moves the unit,
                        // unlike the add calls in the other branches.
                        unitGeo[i].setLocalTranslation(unitPosition[i].addLocal(random.nextFloat() * 0.02f - 0.01f, 0f, random.nextFloat() * 0.02f - 0.01f)); //make them shake as they shoot
                    }
                } else {
                    if (unitFlying[i]) {
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(0f, FastMath.abs(0.2f * FastMath.cos(0.0157f * unitAttackTimer[i])) + tileRandom, 0f)); //just float smoothly for fliers...
                    } else {
                        unitGeo[i].setLocalTranslation(unitPosition[i]);
                    }
                }
            } //if unit spawned
        } //for each unit i
    } //updateUnits

    /**
     * Called only when a heavy unit or a structure lands at the end of its fall. It adds three
     * explosion and dust pairs and five fires at a height of 0.25.
     */
    private void unitExplosion(int i) { //when a heavy unit or structure hits the ground
        playSound(0, unitPosition[i]);
        int j;
        for (j = 0; j < 3; j++) {
            createEffect(false, 1f, (unitPosition[i].add(2f * random.nextFloat() - 1f, 0.5f, 2f * random.nextFloat() - 1f)), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0f, false, 0f, 0f);
            //effect smoke is massive
            createEffect(false, 1.5f, (unitPosition[i].add(2f * random.nextFloat() - 1f, 0.5f, 2f * random.nextFloat() - 1f)), Vector3f.ZERO, Vector3f.ZERO, 300, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
        }
        for (j = 0; j < 5; j++) {
            createEffect(false, random.nextFloat() * 0.05f + 0.15f, (new Vector3f(unitPosition[i].x + rRange(0.5f), 0.25f, unitPosition[i].z + rRange(0.5f))), Vector3f.ZERO, Vector3f.ZERO, (random.nextInt(20) + 20), random.nextInt(fireTexture.length), 11, -1, 1, 0.25f, false, 0f, 0f);
        }
        shake += 20;
    }

    /**
     * -1 means no tile. Values index tileGridPosition, so totalTiles must fit in a short.
     */
    short[] unitTileBelow;
    /**
     * Each entry needs three elements: red, green and blue glow, each capped at unitMaxGlow.
     */
    short[][] unitGlow; //three element array for the rgb indices
    short[] unitTransparency;
    float unitGlowScale;
    short unitMaxGlow;
    short unitMaxTransparency;
    Vector3f[] unitIllumination; //values to parallel the glow values above
    Random random;
}
