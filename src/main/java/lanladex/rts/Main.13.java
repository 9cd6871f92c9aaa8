package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.scene.Geometry;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Shared game state is kept in parallel arrays indexed by tile or unit number, so every per-tile
 * array must be sized to totalTiles and every per-unit array to maxUnits.
 */
public class Main extends SimpleApplication {

    //Gravity
    Vector3f gravity;
    //Tiles
    boolean[] tileTargeted;
    boolean[] tileFalling;
    boolean[] tileSpawned;
    Vector3f[] tileBoostAccel;
    Geometry[] tileGeo;
    Vector3f[] tilePosition;
    Vector3f[] tileVelocity;
    Material[] tileMat;
    float tileSize = 2.0f;
    boolean[] duelOption = new boolean[6];
    float tileColourIntensity = 1;
    float unitColourIntensity = 1;
    byte[] teleporters = new byte[totalPlayers];
    short[] deaths = new short[totalPlayers];
    int time;
    short buttonSelected = 0;
    Vector3f targetPosition;
    int currentTargets;
    Texture[] dustTexture;
    Texture[] fogTexture;
    float teleportRange;
    short maxUnits;
    Vector3f[] unitPosition;
    byte[] unitTeam;
    byte[] unitPlayer;
    boolean[] unitBuilding;
    boolean[] unitTeleporter;
    Geometry[] unitGeo;
    boolean[] unitSpawned;
    int totalTiles;
    Random random;
    Vector3f[] unitIllumination;
    short unitLightingRate;
    short unitLightingPhase;
    short tileLightingRate;
    short tileLightingPhase;
    float lightingScale;

    /**
     * Removes a unit from the scene and updates the counters. The teleporter count is indexed by
     * owning player, but the death count is indexed by team.
     */
    private void unitDeath(int unit) {
        unitGeo[unit].removeFromParent();
        unitSpawned[unit] = false;
        if (unitTeleporter[unit]) {
            teleporters[unitPlayer[unit]]--;
            // The sound is played only when the lost teleporter belongs to team 0.
            if (unitTeam[unit] == 0) {
                playUISound(2);
            }
        }
        deaths[unitTeam[unit]] += 1;
    }

    /**
     * Runs once per tick. It spawns particle effects over tiles, and it moves falling tiles and
     * removes them from the scene.
     */
    private void updateTiles() {
        // A boost effect is spawned every 30 ticks over each standing tile whose boost
        // acceleration is non-zero.
        if (time % 30 == 0) {
            for (int tile = 0; tile < totalTiles; tile++) {
                if (tileSpawned[tile] && !tileFalling[tile] && tileBoostAccel[tile].length() > 0) {
                    createEffect(false, 0.25f, tilePosition[tile].add(0, tileSize, 0), tileBoostAccel[tile].mult(0.25f), gravity.mult(0.25f), 60, 4, 7, -1, 0, 0, true, 0, 0);
                }
            }
        }
        // The interval uses integer division, so totalTiles must be between 1 and 1500 or the
        // modulo throws. For example, 300 tiles gives one fog puff every 5 ticks, at a random
        // tile.
        if (time % (1500 / totalTiles) == 0 && duelOption[4]) {
            int tile = random.nextInt(totalTiles);
            if (tileSpawned[tile] && !tileFalling[tile]) {
                createEffect(false, tileSize * 2, tilePosition[tile].add(rRange(tileSize), -tileSize, -tileSize), Vector3f.UNIT_Y.mult(0.004f), Vector3f.ZERO, 900, random.nextInt(fogTexture.length), 12, -1, 0, 0, false, 0, 0);
            }
        }
        for (int tile = 0; tile < totalTiles; tile++) {
            if (tileFalling[tile] && tileSpawned[tile]) {
                // Each falling tile has a 2% chance per tick of shedding dust.
                if (random.nextFloat() < 0.04f * 0.5f) {
                    createEffect(false, 1.5f, tilePosition[tile].add(3 * random.nextFloat() - 1.5f, 0, 3 * random.nextFloat() - 1.5f), Vector3f.ZERO, Vector3f.ZERO, 180, random.nextInt(dustTexture.length), 8, -1, 0, 0, false, 0, 0);
                }
                // Velocity is updated before position, so gravity already affects the first step
                // of the fall.
                tileVelocity[tile].addLocal(gravity);
                tilePosition[tile].addLocal(tileVelocity[tile]);
                tileGeo[tile].setLocalTranslation(tilePosition[tile]);
                // Once a tile has fallen below y = -40 it is despawned. Afterwards it is skipped
                // by this loop, by findClosestTile and by the per-tile effect loops.
                if (tilePosition[tile].y < -40) {
                    tileSpawned[tile] = false;
                    tileGeo[tile].removeFromParent();
                }
            }
        }
    }

    /**
     * Spreads lighting work over several frames. Each call updates unitLightingRate units and
     * tileLightingRate tiles, continuing round-robin from the phase where the last call stopped.
     */
    private void updateLighting() {
        int step = 0;
        while (step < unitLightingRate) {
            float unitIntensity = 1;
            //Find closest unit
            if (unitSpawned[unitLightingPhase] && unitTeam[unitLightingPhase] != 0) {
                float closestUnit = 10000;
                for (int evalUnit = 0; evalUnit < maxUnits; evalUnit++) {
                    if (unitSpawned[evalUnit] && unitTeam[evalUnit] == 0) {
                        float distance = twoDimensionalDistance(unitPosition[evalUnit], unitPosition[unitLightingPhase]);
                        if (distance < closestUnit) {
                            closestUnit = distance;
                        }
                    }
                }
                // Brightness is full within lightingScale and falls off as lightingScale /
                // distance beyond it. For example, a scale of 10 at distance 40 gives 0.25. With
                // no team-0 unit present, the 10000 default makes everything very dark.
                if (closestUnit > lightingScale) {
                    unitIntensity = lightingScale / closestUnit;
                }
            }
            float unitRed = 1;
            float unitGreen = 1;
            float unitBlue = 1;
            //friendly units tinted green, enemy units tinted red
            switch (unitTeam[unitLightingPhase]) {
                case 0:
                    unitRed = 0.9f;
                    unitGreen = 1.1f;
                    unitBlue = 0.9f;
                    unitGreen *= unitColourIntensity;
                    break;
                case 1:
                    unitRed = 1.1f;
                    unitGreen = 0.9f;
                    unitBlue = 0.9f;
                    unitRed *= unitColourIntensity;
                    break;
            }
            unitIllumination[unitLightingPhase].set(unitIntensity * unitRed, unitIntensity * unitGreen, unitIntensity * unitBlue);
            unitLightingPhase++;
            if (unitLightingPhase == maxUnits) {
                unitLightingPhase = 0;
            }
            step++;
        }
        for (int tile = 0; tile < tileLightingRate; tile++) {
            float closestUnit = 10000;
            for (int unit = 0; unit < maxUnits; unit++) {
                if (unitSpawned[unit] && unitTeam[unit] == 0) {
                    float distance = twoDimensionalDistance(unitPosition[unit], tilePosition[tileLightingPhase]);
                    if (distance < closestUnit) {
                        closestUnit = distance;
                    }
                }
            }
            float tileIntensity = 1;
            if (closestUnit > lightingScale) {
                tileIntensity = lightingScale / closestUnit;
            }
            float tileRed = 1;
            float tileGreen = 1;
            float tileBlue = 1;
            // The tint is multiplied once for every teleporter in range. Two friendly teleporters
            // therefore apply tileColourIntensity squared to the green channel.
            for (int unit = 0; unit < maxUnits; unit++) {
                if (unitSpawned[unit] && unitTeleporter[unit]) {
                    // This range check uses full 3D distance, unlike the ground-plane distance
                    // used for the brightness falloff.
                    if (unitPosition[unit].distance(tilePosition[tileLightingPhase]) < teleportRange) {
                        switch (unitTeam[unit]) {
                            case 0:
                                tileGreen *= tileColourIntensity;
                                break;
                            case 1:
                                tileRed *= tileColourIntensity;
                                break;
                        }
                    }
                }
            }
            if (tileTargeted[tileLightingPhase]) {
                tileGreen *= 2;
            }
            if (tileBoostAccel[tileLightingPhase].length() > 0) {
                tileBlue *= 2;
            }
            // Targeted tiles (double green) and boosted tiles (double blue) are marked on top of
            // the distance dimming and the team tint.
            tileMat[tileLightingPhase].setColor("Color", new ColorRGBA(tileIntensity * tileRed, tileIntensity * tileGreen, tileIntensity * tileBlue, 1));
            tileLightingPhase++;
            if (tileLightingPhase == totalTiles) {
                tileLightingPhase = 0;
            }
        }
    }

    /**
     * Returns the index of the nearest spawned tile on the ground plane. It returns -1 when no
     * spawned tile lies within 100000.
     */
    private int findClosestTile(Vector3f position) {
        float closestDistance = 100000;
        int outputTile = -1;
        for (int tile = 0; tile < totalTiles; tile++) {
            if (tileSpawned[tile]) {
                float tileDistance = twoDimensionalDistance(position, tilePosition[tile]);
                if (tileDistance < closestDistance) {
                    closestDistance = tileDistance;
                    outputTile = tile;
                }
            }
        }
        return outputTile;
    }

    /**
     * Distance on the x/z plane only; height differences are ignored.
     */
    private float twoDimensionalDistance(Vector3f firstPosition, Vector3f secondPosition) {
        float distance = FastMath.sqrt(FastMath.sqr(firstPosition.x - secondPosition.x) + FastMath.sqr(firstPosition.z - secondPosition.z));
        return distance;
    }

    /**
     * Returns a uniform value in [-range, range).
     */
    private float rRange(float range) {
        float result = range * (2 * random.nextFloat() - 1);
        return result;
    }

    @Override
    public void simpleRender(RenderManager rm) {
    }

    /**
     * Scrolling tutorial text. Each message advances when its condition is met, or after it has
     * scrolled across the screen once.
     */
    private class Tutorial {

        String tutorialString = "";
        BitmapText tutorialText;
        boolean active;
        int currentMessage;
        int messageLife;
        boolean scrolledOnce;

        Tutorial() {
            tutorialText = new BitmapText(guiFont, false);
            tutorialText.setColor(new ColorRGBA(1, 1, 1, 1));
            // The font size is scaled against a 1080-pixel-wide reference, so text keeps the same
            // proportion at any resolution.
            tutorialText.setSize(guiFont.getCharSet().getRenderedSize() * 1f * settings.getWidth() / 1080);
        }

        private void stop() {
            active = false;
            tutorialText.removeFromParent();
        }

        private void reset() {
            active = true;
            guiNode.attachChild(tutorialText);
            messageLife = 0;
            nextMessage(0);
        }

        private void update() {
            // The text moves left by twice messageLife, so it travels 4 pixels per update.
            messageLife += 2;
            tutorialText.setText(tutorialString);
            // The vertical position is computed in integer arithmetic at 1350/1920 of the screen
            // height.
            tutorialText.setLocalTranslation(settings.getWidth() - messageLife * 2, settings.getHeight() * 1350 / 1920, 0);
            // When messageLife passes the line width, the text restarts from the right edge and
            // the current message counts as read.
            if (tutorialText.getLineWidth() - messageLife < 0) {
                messageLife = 0;
                scrolledOnce = true;
            }
            switch (currentMessage) {
                case 0:
                    if (scrolledOnce) {
                        nextMessage(1);
                    }
                    break;
                case 1:
                    // Any selected button other than -1 or -2 passes this step.
                    if (buttonSelected != -1 && buttonSelected != -2) {
                        nextMessage(2);
                    }
                    break;
                case 2:
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitSpawned[unit] && !unitBuilding[unit] && unitPlayer[unit] == 0) {
                            nextMessage(3);
                        }
                    }
                    break;
                case 3:
                    if (buttonSelected == -1) {
                        nextMessage(4);
                    }
                    break;
                case 4:
                    if (currentTargets > 0) {
                        nextMessage(5);
                    }
                    break;
                case 5:
                    if (scrolledOnce) {
                        nextMessage(6);
                    }
                    break;
                case 6:
                    if (scrolledOnce) {
                        nextMessage(7);
                    }
                    break;
                case 7:
                    if (scrolledOnce) {
                        nextMessage(8);
                    }
                    break;
                case 8:
                    if (scrolledOnce) {
                        nextMessage(9);
                    }
                    break;
                case 9:
                    if (scrolledOnce) {
                        nextMessage(10);
                    }
                    break;
                case 10:
                    if (scrolledOnce) {
                        nextMessage(11);
                    }
                    break;
                case 11:
                    if (scrolledOnce) {
                        nextMessage(12);
                    }
                    break;
                case 12:
                    if (scrolledOnce) {
                        nextMessage(13);
                    }
                    break;
            }
        }

        private void nextMessage(int message) {
            // Resetting messageLife and scrolledOnce here makes every message start at the right
            // edge and scroll completely before a scroll-based step can advance.
            currentMessage = message;
            messageLife = 0;
            scrolledOnce = false;
            switch (message) {
                case 0:
                    tutorialString = "WELCOME TO PIXEL CLASH RTS!";
                    break;
                case 1:
                    tutorialString = "TAP UNIT ICON TO SELECT IT";
                    break;
                case 2:
                    tutorialString = "TAP TILE NEAR CONDUIT TO TRANSPORT UNIT";
                    // Only the first matching building is marked, because of the break. In cases 6
                    // and 8 every match is marked, so targetPosition ends on the last one.
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitBuilding[unit] && unitPlayer[unit] == 0) {
                            targetPosition.set(unitPosition[unit].add(2, 0, 0));
                            createEffect(false, 1, unitPosition[unit].add(0, 0, 0.2f), Vector3f.ZERO, Vector3f.ZERO, 600, 2, 7, 0, 0, 0, false, 0, 0.01f);
                            break;
                        }
                    }
                    break;
                case 3:
                    tutorialString = "TAP TARGET BUTTON TO CHOOSE TARGET";
                    break;
                case 4:
                    tutorialString = "TAP TILE TO SET ARMY TARGET";
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitBuilding[unit] && unitPlayer[unit] == 1) {
                            targetPosition.set(unitPosition[unit].add(0, 1, 0));
                            createEffect(false, 1, unitPosition[unit].add(0, 0.5f, 0), Vector3f.ZERO, Vector3f.ZERO, 600, 2, 7, 0, 0, 0, false, 0, 0.01f);
                            break;
                        }
                    }
                    break;
                case 5:
                    tutorialString = "TAP TILES TO MOVE CAMERA";
                    break;
                case 6:
                    tutorialString = "DEFEND YOUR CONDUITS FROM ENEMY ATTACK";
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitBuilding[unit] && unitPlayer[unit] == 0) {
                            targetPosition.set(unitPosition[unit].add(0, 0, 0));
                            createEffect(false, 1, unitPosition[unit].add(0, 0, 0.2f), Vector3f.ZERO, Vector3f.ZERO, 600, 2, 7, 0, 0, 0, false, 0, 0.01f);
                        }
                    }
                    break;
                case 7:
                    tutorialString = "CONDUITS PRODUCE POWER TO TRANSPORT MORE UNITS";
                    break;
                case 8:
                    tutorialString = "DESTROY ENEMY CONDUITS TO WIN THE GAME";
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitBuilding[unit] && unitPlayer[unit] == 1) {
                            targetPosition.set(unitPosition[unit].add(0, 0, 0));
                            createEffect(false, 1, unitPosition[unit].add(0, 0, 0.2f), Vector3f.ZERO, Vector3f.ZERO, 600, 2, 7, 0, 0, 0, false, 0, 0.01f);
                        }
                    }
                    break;
                case 10:
                    tutorialString = "NEW CONDUITS CAN BE BUILT, EXISTING CONDUITS CAN BE FORTIFIED";
                    break;
                case 11:
                    tutorialString = "YOU CAN SPLIT YOUR ARMY BY SETTING MULTIPLE TARGETS";
                    break;
                case 12:
                    tutorialString = "AIR SUPPORT ABILITIES CAN BE CALLED IN ANYWHERE";
                    break;
                case 13:
                    // The empty text ends the tutorial visually. update has no case for 13, so
                    // nothing advances further.
                    tutorialString = "";
                    break;
            }
        }
    }
}
