package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import java.util.Random;

public class Main extends SimpleApplication {

    boolean gameOver;
    Picture pauseButton;
    Vector3f[] targetList;
    int targetTile;
    Geometry[] tileGeo;
    boolean[] tileSpawned;
    int totalTiles;
    boolean gamePaused = false;
    boolean menuOpen = true;
    boolean concedePressed = false;
    int menuScreen = 0;
    boolean[] duelOption = new boolean[6];
    byte playerChosenRace = 1;
    byte opponentRace = 2;
    byte opponentAllyRace = 0;
    byte allyRace = 0;
    byte totalPlayers = 4;
    /**
     * These per-player arrays are sized once from totalPlayers when the object is built, so
     * changing totalPlayers later does not resize them. totalPlayers must stay declared above
     * them.
     */
    int[] money = new int[totalPlayers];
    byte[] teleporters = new byte[totalPlayers];
    short[] deaths = new short[totalPlayers];
    byte[] playerAttackMode = new byte[totalPlayers];
    boolean[] playerOnLeft = new boolean[totalPlayers];
    byte[] playerAIDesiredUnit = new byte[totalPlayers];
    byte[] playerAIArray = new byte[totalPlayers];
    byte[] playerRace = new byte[totalPlayers];
    byte[] playerTeam = new byte[totalPlayers];
    boolean[] playerInGame = new boolean[totalPlayers];
    byte totalButtons = 8;
    short buttonSelected = 0;
    Node gameNode;
    Picture[] button;
    Node menuNode;
    Vector3f gravity;
    Vector3f targetPosition;
    Texture[] explosionTexture;
    Texture[] fireTexture;
    int maxEffects;
    Geometry[] effectGeo;
    boolean[] effectSpawned;
    short maxUnits;
    Vector3f[] unitPosition;
    Vector3f[] unitDirection;
    float[] unitSize;
    byte[] unitTeam;
    byte[] unitType;
    byte[] unitDamage;
    Geometry[] unitGeo;
    boolean[] unitSpawned;
    short[] unitHealth;
    Random random;

    /**
     * Fires one attack for the unit's type. Types outside 0 to 27 do nothing. jME's Vector3f add
     * and mult return new vectors, so the unit's position and direction are never changed.
     */
    private void unitAttack(int unitId) {
        switch (unitType[unitId]) {
            default:
                break;
            case 0:
                playSound(2, unitPosition[unitId]);
                // The shot starts at position + direction * size. For example, with size 0.5 and
                // direction (1,0,0) it starts 0.5 ahead. Its speed is drawn from [0.2, 0.22) times
                // the direction, plus an upward lift of up to 0.03.
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 0, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 1:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 1, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 2:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.03f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 1, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                break;
            case 3:
                playSound(1, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 3; loop1++) {
                    // Three shots leave from the unit's centre, not its front edge, and last 600
                    // instead of 240.
                    createEffect(true, 0.25f, unitPosition[unitId], unitDirection[unitId].mult(0.15f + (0.1f * random.nextFloat())).add(0, 0.008f + (0.006f * random.nextFloat()), 0), gravity, 600, 2, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                }
                break;
            case 4:
                playSound(2, unitPosition[unitId]);
                // The spawn offset here is the direction itself, not scaled by size. ZERO gravity
                // keeps the shot on a straight line.
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId]), unitDirection[unitId].mult(0.15f + (0.05f * random.nextFloat())).add(0, -0.01f * random.nextFloat(), 0), Vector3f.ZERO, 240, 11, 3, unitTeam[unitId], unitDamage[unitId], 0.2f, true, 0.5f, 0);
                break;
            case 5:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 2, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 6:
                playSound(1, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 3; loop1++) {
                    // Three fire particles use a random fire texture and a lifetime of 45 to 74.
                    // Each gets a jitter of up to 0.01 per axis from rRange.
                    createEffect(false, 0.15f + (0.05f * random.nextFloat()), unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).subtract(0.25f, 0.25f, 0), unitDirection[unitId].mult(0.06f + (0.02f * random.nextFloat())).add(rRange(0.01f), rRange(0.01f), rRange(0.01f)), gravity, 45 + random.nextInt(30), random.nextInt(fireTexture.length), 11, unitTeam[unitId], unitDamage[unitId], 0.25f, true, 1, 0);
                }
                break;
            case 7:
                playSound(1, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 6; loop1++) {
                    createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.1f + (0.03f * random.nextFloat())).add(0, 0.015f + (0.02f * random.nextFloat()), 0), gravity, 240, 1, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                }
                break;
            case 8:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.1f + (0.1f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 3, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.75f, 0);
                break;
            case 9:
                // This type attacks only while duelOption[2] is set. The x offset of (n * 0.4) -
                // 0.6 with n in 0..3 gives -0.6, -0.2, 0.2 or 0.6.
                if (duelOption[2]) {
                    playSound(1, unitPosition[unitId]);
                    createEffect(true, 0.4f, unitPosition[unitId].add((random.nextInt(4) * 0.4f) - 0.6f, 0, 0.1f), unitDirection[unitId].mult(0.2f).add(0, 0.04f * random.nextFloat(), 0), gravity, 180, 12, 3, unitTeam[unitId], unitDamage[unitId], 0.2f, false, 0.5f, 0.2f);
                }
                break;
            case 10:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 4, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 11:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.06f + (0.03f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 3, 0, unitTeam[unitId], unitDamage[unitId], 0.35f, true, 0.1f, 0);
                break;
            case 12:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 4, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 13:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 5, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 14: // area blast damaging every unit within range
                playSound(0, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 5; loop1++) {
                    // These bursts are only visuals, with team -1 and 0 damage. The harm comes
                    // from the loop below. Each burst is offset by up to 1 unit on x and z, as (2
                    // * r) - 1 lies in [-1, 1).
                    createEffect(false, 1, unitPosition[unitId].add((2 * random.nextFloat()) - 1, 0, (2 * random.nextFloat()) - 1), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0, false, 0, 0);
                }
                for (int loop1=0; loop1<maxUnits; loop1++) {
                    // This loop skips both the team check and the unitSpawned check, so the
                    // attacker, its own side and idle slots within 2 units all lose health too.
                    // The short cast lets health drop below zero.
                    if (unitPosition[loop1].distance(unitPosition[unitId])<2f) unitHealth[loop1]=(short)(unitHealth[loop1]-unitDamage[unitId]);
                }
                break;
            case 15:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.05f + (0.1f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 5, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                break;
            case 16:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.1f + (0.1f * random.nextFloat())).add(0, 0.04f * random.nextFloat(), 0), gravity, 240, 6, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 17:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.03f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 6, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                break;
            case 18:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.05f + (0.04f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 7, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 19:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.04f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 8, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 20:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.03f * random.nextFloat())).add(0, 0.01f + (0.01f * random.nextFloat()), 0), gravity, 240, 7, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                break;
            case 21:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.07f + (0.08f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 9, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 22:
                playSound(9, unitPosition[unitId]);
                // With no gravity and a speed of at most 0.02, this effect barely drifts before
                // its 90-tick lifetime ends.
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.01f + (0.01f * random.nextFloat())), Vector3f.ZERO, 90, 10, 3, unitTeam[unitId], unitDamage[unitId], 0.15f, true, 0.5f, 0);
                break;
            case 23:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.04f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 3, 0, unitTeam[unitId], unitDamage[unitId], 0.35f, true, 0.1f, 0);
                break;
            case 24:
                // About 15% of attacks are a slower heavy shot with triple damage. The rest are a
                // faster normal shot.
                if (random.nextFloat() < 0.15f) {
                    playSound(1, unitPosition[unitId]);
                    createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.03f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 8, 0, unitTeam[unitId], (unitDamage[unitId] * 3), 0.35f, false, 0.5f, (random.nextFloat() * 0.1f) - 0.05f);
                } else {
                    playSound(2, unitPosition[unitId]);
                    createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.3f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 1, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.7f, 0);
                }
                break;
            case 25:
                playSound(2, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 2; loop1++) {
                    // Two shots are stacked 0.1 apart vertically.
                    createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).add(0, loop1 * 0.1f, 0), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 0, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                }
                // About 20% of the time, four extra shots with triple damage follow, spaced 0.05
                // apart along x.
                if (random.nextFloat() < 0.2f) {
                    for (int loop1 = 0; loop1 < 4; loop1++) {
                        createEffect(true, 0.3f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).add(0.05f * loop1, 0, 0), unitDirection[unitId].mult(0.08f + (0.05f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 9, 0, unitTeam[unitId], unitDamage[unitId]*3, 0.35f, true, 0.5f, 0);
                    }
                }
                break;
            case 26:
                if (duelOption[2]) {
                    playSound(1, unitPosition[unitId]);
                    // This is the same duelOption[2] gate and offset pattern as type 9, but it
                    // fires three shots.
                    for (int loop1 = 0; loop1 < 3; loop1++) {
                        createEffect(true, 0.4f, unitPosition[unitId].add((random.nextInt(4) * 0.4f) - 0.6f, 0, 0.1f), unitDirection[unitId].mult(0.2f).add(0, 0.04f * random.nextFloat(), 0), gravity, 180, 12, 3, unitTeam[unitId], unitDamage[unitId], 0.2f, false, 0.5f, 0.2f);
                    }
                }
                break;
            case 27:
                playSound(1, unitPosition[unitId]);
                for (int loop1 = 0; loop1 < 3; loop1++) {
                    createEffect(false, 0.15f + (0.05f * random.nextFloat()), unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.04f + (0.02f * random.nextFloat())).add(rRange(0.01f), rRange(0.01f), rRange(0.01f)), gravity, 45 + random.nextInt(30), random.nextInt(fireTexture.length), 11, unitTeam[unitId], unitDamage[unitId], 0.25f, true, 1, 0);
                }
                break;
        }
    }

    /**
     * Marks every tile, unit and effect slot as unused and detaches its geometry. The arrays keep
     * their geometries. Each array must hold at least totalTiles, maxUnits or maxEffects non-null
     * entries.
     */
    private void clearAllObjects() {
        for (int loop1 = 0; loop1 < totalTiles; loop1++) {
            tileSpawned[loop1] = false;
            tileGeo[loop1].removeFromParent();
        }
        for (int loop1 = 0; loop1 < maxUnits; loop1++) {
            unitSpawned[loop1] = false;
            unitGeo[loop1].removeFromParent();
        }
        for (int loop1 = 0; loop1 < maxEffects; loop1++) {
            effectSpawned[loop1] = false;
            effectGeo[loop1].removeFromParent();
        }
    }

    private void newGame() {
        // Detaching the previous match's tiles, units and effects first keeps them out of the new
        // battlefield.
        clearAllObjects();
        for (int loop1 = 0; loop1 < totalButtons; loop1++) {
            // Buttons 0 to 5 take race-specific textures from the chosen race's folder, while 6
            // and 7 are shared. Any index from 8 up would be attached with no image set.
            if (loop1 < 6) {
                button[loop1].setImage(assetManager, "Textures/buttons/race" + playerChosenRace + "/button" + loop1 + ".png", true);
            } else if (loop1 == 6) {
                button[loop1].setImage(assetManager, "Textures/buttons/conduit.png", true);
            } else if (loop1 == 7) {
                button[loop1].setImage(assetManager, "Textures/buttons/orbital.png", true);
            }
            guiNode.attachChild(button[loop1]);
        }
        guiNode.attachChild(gameNode);
        gamePaused = false;
        // White marks the unpaused state, matching gamePaused being false.
        pauseButton.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
        gameOver = false;
        menuOpen = false;
        menuScreen = 0;
        concedePressed=false;
        menuNode.removeFromParent();
        // -1 means no tile is targeted. Likewise, -2 below lies outside the valid button indices 0
        // to totalButtons - 1.
        targetTile = -1;
        targetPosition = new Vector3f(0, 0, 0);
        buttonSelected = -2;
        // Team 0 is player and ally on the left, and team 1 is both enemies on the right.
        playerInGame[0] = true; // player
        playerAttackMode[0] = 0;
        playerOnLeft[0] = true;
        playerRace[0] = playerChosenRace;
        playerTeam[0] = 0;
        playerInGame[1] = true; // enemy
        playerAttackMode[1] = 1;
        playerOnLeft[1] = false;
        playerRace[1] = opponentRace;
        playerTeam[1] = 1;
        // Only -1 leaves this slot empty. With the default value 0, the ally takes part.
        if (allyRace != -1) {
            playerInGame[2] = true; // ally
            playerAttackMode[2] = 1;
            playerOnLeft[2] = true;
            playerRace[2] = allyRace;
            playerTeam[2] = 0;
        } else {
            playerInGame[2] = false;
        }
        // As with the ally, only -1 removes the enemy ally. The default 0 puts it in the match.
        if (opponentAllyRace != -1) {
            playerInGame[3] = true; // enemy ally
            playerAttackMode[3] = 1;
            playerOnLeft[3] = false;
            playerRace[3] = opponentAllyRace;
            playerTeam[3] = 1;
        } else {
            playerInGame[3] = false;
        }
        for (int loop1 = 0; loop1 < totalPlayers; loop1++) {
            // Slots not in the game keep their money, deaths and AI choices from the previous
            // match.
            if (playerInGame[loop1]) {
                money[loop1] = 1000;
                deaths[loop1] = 0;
                teleporters[loop1] = 0;
                // nextInt(7) yields 0 to 6.
                playerAIDesiredUnit[loop1] = (byte) random.nextInt(7);
                // playerRace is used as an index into aiArray, so every race in play must be a
                // valid index there.
                playerAIArray[loop1] = (byte) random.nextInt(aiArray[playerRace[loop1]].length);
            }
        }
        placeBattlefield();
        // This is allocated after placeBattlefield so its length matches totalTiles as it stands
        // once the battlefield is placed.
        targetList = new Vector3f[totalTiles];
        for (int loop1 = 0; loop1 < totalTiles; loop1++) {
            targetList[loop1] = new Vector3f();
        }
    }
}
