package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Units live in parallel arrays indexed by slot from 0 to maxUnits-1. A slot's other entries
 * matter only while unitSpawned is true, which is why every scan checks it first.
 */
public class Main extends SimpleApplication
{
    //Tiles
    boolean[] tileFalling;
    Geometry[] tileGeo;
    Vector3f[] tilePosition;
    Vector3f[] tileVelocity;
    int totalTiles;
    /**
     * World unit for placement and ranges. Build offsets, blocking distance and strike radius are
     * all multiples of it.
     */
    float tileSize = 2;
    Vector3f gravity;
    //Player stuff
    int[] money = new int[totalPlayers];
    boolean[] playerOnLeft = new boolean[totalPlayers];
    byte[] playerTeam = new byte[totalPlayers];
    short[] playerSupply = new short[totalPlayers];
    /**
     * Builds are refused once a player's supply reaches this value.
     */
    int maxSupply = 150;
    short buttonSelected = 0;
    //Teleport stuff
    Texture[] dustTexture;
    Texture[] teleportTexture;
    Texture[] shockwaveTexture;
    float teleportRange;
    //Units
    Texture[][] unitTexture;
    short maxUnits;
    Vector3f[] unitPosition;
    float[] unitSize;
    byte[] unitTeam;
    byte[] unitPlayer;
    byte[] unitType;
    byte[] unitCurrentTexture;
    boolean[] unitBuilding;
    boolean[] unitTeleporter;
    Geometry[] unitGeo;
    Material[] unitMat;
    boolean[] unitSpawned;
    short[] unitHealth;
    Random random;
    
    /**
     * Spends money and triggers ability `ability` for `race` at targetPosition. It returns true
     * exactly when money was deducted. An unknown race or ability number, too little money, or a
     * failed position or supply test leaves all state unchanged and returns false.
     */
    private boolean useAbility(short ability, byte race, byte player, Vector3f targetPosition)
    {
        // A copy of the target, because the AI branches below overwrite it with set() and the
        // caller's vector must stay unchanged. jME's add() returns a new vector, so the effect and
        // spawn offsets further down never move this point either.
        Vector3f position = new Vector3f(targetPosition);
        boolean unitBuilt = false;
        boolean goodPosition = false;
        boolean fortify = false;
        int teleporterFortified = -1;
        int i;
        // The target is valid only if it lies within teleportRange of one of this player's spawned
        // teleporters. One match is enough, so the loop stops there.
        for (i = 0; i < maxUnits; i ++)
        {
            if (unitSpawned[i] && unitPlayer[i] == player && unitTeleporter[i])
            {
                if (unitPosition[i].distance(position) < teleportRange)
                {
                    goodPosition = true;
                    break;
                }
            }
        }
        // This pass must run after the range pass because it can clear goodPosition. Any spawned
        // building, of any player, whose base is within 1.5*tileSize (3 units at tileSize 2)
        // blocks placement, even when a teleporter is in range.
        for (i = 0; i < maxUnits; i++)
        {
            // The base is the unit's position lowered by its size. For example, a building of size
            // 1 at y=5 is measured from y=4, and a target 2.9 units from that point is blocked.
            if (unitSpawned[i] && unitBuilding[i] && unitPosition[i].add(0, -unitSize[i], 0).distance(position) < 1.5f*tileSize)
            {
                // Only the first nearby building is checked. If it is this player's own type 9, it
                // becomes the fortify candidate. Since goodPosition is always cleared here,
                // fortify and goodPosition are never both true.
                if (unitType[i] == 9 && unitPlayer[i] == player){
                    fortify = true;
                    teleporterFortified = i;
                }
                goodPosition = false;
                break;
            }
        }
        // Abilities 7 and 6 do not depend on race and are checked before the race switch. Ability
        // 7 needs only money; it ignores goodPosition and supply.
        if (ability == 7){
            if (money[player] >= 10000){
                money[player] -= 10000;
                playUISound(0);
                // Every player other than 0 has the target moved onto the tile under the first
                // enemy teleporter in slot order. If no enemy teleporter is spawned, the given
                // target is kept.
                if (player != 0){
                    for (i = 0; i < maxUnits; i ++)
                    {
                        if (unitSpawned[i] && unitTeleporter[i] && unitTeam[i] != playerTeam[player])
                        {
                            position.set(tilePosition[findClosestTile(unitPosition[i])]);
                            break;
                        }
                    }
                }
                // Twenty pairs of effects are scattered around the strike point, at heights from 0
                // to 3*tileSize.
                for (i = 0; i < 20; i ++){
                    createEffect(false, 0.1f, position.add(rRange(tileSize), random.nextFloat()*3*tileSize, rRange(tileSize)), Vector3f.ZERO, gravity, random.nextInt(60)+120, random.nextInt(shockwaveTexture.length), 9, -1, 0, 0f, false, 0f, 0f);
                    createEffect(false, 2f, position.add(rRange(tileSize), random.nextFloat()*3*tileSize, rRange(tileSize)), Vector3f.ZERO, Vector3f.ZERO, random.nextInt(120)+240, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
                }
                // Tiles within 2*tileSize (4 units) of the strike start falling. Each gets a
                // random upward kick of 0 to 0.05 added to its stored velocity, plus a random
                // tilt.
                for (i = 0; i < totalTiles; i++){
                    if (position.distance(tilePosition[i]) < 2*tileSize){
                        tileFalling[i] = true;
                        tileVelocity[i].addLocal(0, random.nextFloat()*0.05f, 0);
                        tileGeo[i].rotate(0, 0, rRange(0.2f));
                    }
                }
                // Every spawned unit within 4 units has its health set to 0, whatever team or
                // player owns it.
                for (i = 0; i < maxUnits; i ++){
                    if (unitSpawned[i] && position.distance(unitPosition[i]) < 2*tileSize){
                        unitHealth[i] = 0;
                    }
                }
                unitBuilt = true;
            }
        }else if (ability == 6){
            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                money[player] -= 3000;
                playSound(4, position);
                // A teleporter is spawned 2*tileSize above the target, which is higher than the
                // 1.5*tileSize used for unit batches.
                createUnit(position.add(0, 2*tileSize, 0), 9, player);
                unitBuilt = true;
            }else if (fortify && money[player] >= 3000){
                money[player] -= 3000;
                playSound(4, position);
                // The type must change before the texture lookup on the next lines, which indexes
                // unitTexture by unitType.
                unitType[teleporterFortified] = 26;
                unitHealth[teleporterFortified] = 300;
                unitSize[teleporterFortified] = 1.5f;
                unitMat[teleporterFortified].setTexture("ColorMap", unitTexture[unitType[teleporterFortified]][unitCurrentTexture[teleporterFortified]]);
                // Box takes half-extents, so a size of 1.5 gives a flat 3 by 3 quad with zero
                // depth.
                unitGeo[teleporterFortified].setMesh(new Box(unitSize[teleporterFortified], unitSize[teleporterFortified], 0));
                createEffect(false, unitSize[teleporterFortified], unitPosition[teleporterFortified].add(0, 0, 0.1f), Vector3f.ZERO, Vector3f.ZERO, 30, random.nextInt(teleportTexture.length), 4, unitTeam[teleporterFortified], 0, 0f, false, 0f, 0f);
                unitBuilt = true;
            }
        }else{
            switch (race)
            {
                case 0:
                    switch (ability){
                        case 0: {
                            // The supply test is made once for the whole batch, not per unit. Here
                            // all 6 units are created once supply is below maxSupply.
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                for (i = 0; i < 6; i ++){
                                    // Each unit is placed at a random x and z offset in
                                    // [-tileSize/2, tileSize/2) and 1.5*tileSize above the target.
                                    // At tileSize 2 that is an offset of -1 to 1 and a height of
                                    // 3.
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 0, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 5000 && playerSupply[player] < maxSupply){
                                money[player] -= 5000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 2, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 4, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 1; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 7, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 4: {
                            // This ability needs no teleporter in range and does not test supply,
                            // so it can target anywhere.
                            if (money[player] >= 3000){
                                money[player] -= 3000;
                                playUISound(1);
                                // For non-zero players the target becomes the tile nearest the
                                // first spawned enemy unit in slot order, of any type. The given
                                // point is kept when no enemy exists.
                                if (player != 0){
                                    for (i = 0; i < maxUnits; i ++)
                                    {
                                        if (unitSpawned[i] && unitTeam[i] != playerTeam[player])
                                        {
                                            position.set(tilePosition[findClosestTile(unitPosition[i])]);
                                            break;
                                        }
                                    }
                                }
                                for (i = 0; i < 5; i ++)
                                {
                                    // The effects start 40 units to the side the player owns and
                                    // travel along x toward the target, leftward or rightward
                                    // depending on playerOnLeft. Each successive index is shifted
                                    // another 2 units along -x, so the five do not overlap.
                                    if (playerOnLeft[player]){
                                        createEffect(false, 0.75f, position.add(-40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(0.15f), Vector3f.ZERO, 1800, 0, 2, playerTeam[player], 4, 10, true, 0, 0);
                                    }else{
                                        createEffect(false, 0.75f, position.add(40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(-0.15f), Vector3f.ZERO, 1800, 2, 2, playerTeam[player], 4, 10, true, 0, 0);
                                    }
                                }
                                // A marker effect is placed 1.5*tileSize above the target, 0.5
                                // toward +z.
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                unitBuilt = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 2; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 25, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    switch (ability){
                        case 0: {
                            if (goodPosition && money[player] >= 2000 && playerSupply[player] < maxSupply){
                                money[player] -= 2000;
                                playSound(4, position);
                                for (i = 0; i < 14; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 1, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 2000 && playerSupply[player] < maxSupply){
                                money[player] -= 2000;
                                playSound(4, position);
                                for (i = 0; i < 6; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 5, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 2000 && playerSupply[player] < maxSupply){
                                money[player] -= 2000;
                                playSound(4, position);
                                for (i = 0; i < 6; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 8, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                // Single large units are spawned directly above the target with no
                                // random offset.
                                createUnit(position.add(0, 2*tileSize, 0), 6, player);
                                unitBuilt = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                createUnit(position.add(0, 2*tileSize, 0), 3, player);
                                unitBuilt = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 24, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    switch (ability){
                        case 0: {
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                for (i = 0; i < 8; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 10, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 11, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 12, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 3: {
                            // Unlike the other strikes, this one tests supply but not position,
                            // and it never moves the target for non-zero players.
                            if (money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                if (playerOnLeft[player])
                                {
                                    createEffect(false, 1.5f, position.add(-40, 3, 0), Vector3f.UNIT_X.mult(0.2f), Vector3f.ZERO, 1800, 1, 2, playerTeam[player], 5, 10, true, 0, 0);
                                }else{
                                    createEffect(false, 1.5f, position.add(40, 3, 0), Vector3f.UNIT_X.mult(-0.2f), Vector3f.ZERO, 1800, 3, 2, playerTeam[player], 5, 10, true, 0, 0);
                                }
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                playUISound(1);
                                unitBuilt = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 27, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 23, player);
                                unitBuilt = true;
                            }
                            break;
                        }
                    }
                    break;
                case 3:
                    switch (ability){
                        case 0: {
                            if (goodPosition && money[player] >= 1000 && playerSupply[player] < maxSupply){
                                money[player] -= 1000;
                                playSound(4, position);
                                for (i = 0; i < 10; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 13, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 1000 && playerSupply[player] < maxSupply){
                                money[player] -= 1000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 14, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 8; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 15, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 2500 && playerSupply[player] < maxSupply){
                                money[player] -= 2500;
                                playSound(4, position);
                                for (i = 0; i < 10; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 16, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 5000 && playerSupply[player] < maxSupply){
                                money[player] -= 5000;
                                playSound(4, position);
                                createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 17, player);
                                unitBuilt = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 22, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }
                    }
                    break;
                case 4:
                    switch (ability){
                        case 0: {
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                for (i = 0; i < 10; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 18, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 19, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 2: {
                            if (money[player] >= 2000){
                                money[player] -= 2000;
                                // The same retargeting as the other strikes: non-zero players aim
                                // at the tile nearest the first enemy unit.
                                if (player != 0){
                                    for (i = 0; i < maxUnits; i ++)
                                    {
                                        if (unitSpawned[i] && unitTeam[i] != playerTeam[player])
                                        {
                                            position.set(tilePosition[findClosestTile(unitPosition[i])]);
                                            break;
                                        }
                                    }
                                }
                                for (i = 0; i < 3; i ++)
                                {
                                    if (playerOnLeft[player]){
                                        createEffect(false, 1, position.add(-40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(0.5f), Vector3f.ZERO, 1200, 4, 2, playerTeam[player], 5, 12, true, 0, 0);
                                    }else{
                                        createEffect(false, 1, position.add(40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(-0.5f), Vector3f.ZERO, 1200, 5, 2, playerTeam[player], 5, 12, true, 0, 0);
                                    }
                                }
                                // Fifteen effects are stacked 0.2 apart starting 10 units above
                                // the target and move straight down at 0.1.
                                for (i = 0; i < 15; i ++)
                                {
                                    createEffect(true, 0.5f, position.add(rRange(3), 10+0.2f*i, rRange(3)), Vector3f.UNIT_Y.negate().mult(0.1f), Vector3f.ZERO, 300, 4, 0, playerTeam[player], 8, 0.5f, true, 0.25f, 0);
                                }
                                playUISound(1);
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                unitBuilt = true;
                            }
                            break;
                        }case 3: {
                            if (money[player] >= 3000){
                                money[player] -= 3000;
                                if (player != 0){
                                    for (i = 0; i < maxUnits; i ++)
                                    {
                                        if (unitSpawned[i] && unitTeam[i] != playerTeam[player])
                                        {
                                            position.set(tilePosition[findClosestTile(unitPosition[i])]);
                                            break;
                                        }
                                    }
                                }
                                for (i = 0; i < 5; i ++)
                                {
                                    if (playerOnLeft[player]){
                                        createEffect(false, 0.75f, position.add(-40, 4, 0).add(3*random.nextFloat()-2*i, random.nextFloat(), 3*random.nextFloat()-1), Vector3f.UNIT_X.mult(0.15f), Vector3f.ZERO, 2400, 6, 2, playerTeam[player], 1, 10, true, 0, 0);
                                    }else{
                                        createEffect(false, 0.75f, position.add(40, 4, 0).add(3*random.nextFloat()-2*i, random.nextFloat(), 3*random.nextFloat()-1), Vector3f.UNIT_X.mult(-0.15f), Vector3f.ZERO, 2400, 7, 2, playerTeam[player], 2, 12, true, 0, 0);
                                    }
                                }
                                playUISound(1);
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                unitBuilt = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 20, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 21, player);
                                }
                                unitBuilt = true;
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // Only a successful use by player 0 changes buttonSelected; uses by other players leave it
        // as it is.
        if (unitBuilt && player == 0){
            buttonSelected = -2;
        }
        return unitBuilt;
    }
}
