package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import java.util.Random;

// Loads the game's textures and sounds and builds the sky, effect, unit and
// spaceship quads with their materials.
public class Main extends SimpleApplication {
    
    AudioNode beepSound;

    Geometry gridGeo;

    AudioNode orbitalSound;

    Geometry skyGeo;
    Material skyMat;

    /**
     * The array below is sized from this value when the object is built, so changing it later does
     * not resize tileTexture.
     */
    int tileTextures = 5;
    Texture[] tileTexture = new Texture[tileTextures];

    /**
     * Indexes skyTexture, so skyTexture must hold at least map + 1 entries before initObjects
     * runs.
     */
    int map = 0;

    Texture[] projectileTexture;
    Texture[] dustTexture;
    Texture[] explosionTexture;
    Texture[] bulletTexture;
    Texture[] aircraftTexture;
    Texture[] teleportTexture;
    Texture[] spacecraftTexture;
    Texture[] interfaceTexture;
    Texture[] skyTexture;
    Texture[] shockwaveTexture;
    Texture[] hitTexture;
    Texture[] fireTexture;
    Texture[] fogTexture;

    int maxEffects;
    Vector3f[] effectPosition;
    Vector3f[] effectVelocity;
    Vector3f[] effectAccel;
    Geometry[] effectGeo;
    Material[] effectMat;
    boolean[] effectSpawned;

    byte unitTypes;
    byte unitSprites;
    Texture[][] unitTexture;

    short maxUnits;
    Vector3f[] unitTarget;
    Vector3f[] unitPosition;
    Vector3f[] unitVelocity;
    Vector3f[] unitDirection;
    byte[] unitWalkPhase;
    Geometry[] unitGeo;
    Material[] unitMat;
    boolean[] unitSpawned;
    Vector3f[] unitIllumination;

    int totalSpaceShips;
    Geometry[] spaceGeo;
    Material[] spaceMat;
    Vector3f[] spaceshipPosition;
    float spaceShipSize;

    float skySize;

    AudioNode explosionSound[];
    AudioNode gunSound[];
    AudioNode laserSound[];
    AudioNode screamSound[];
    AudioNode teleportSound[];
    AudioNode robotSound[];
    AudioNode plasmaSound[];
    AudioNode alarmSound[];

    Random random;

    /**
     * Fills the preallocated texture, effect, unit and spaceship arrays. Every array, the sizes
     * maxEffects, maxUnits, unitTypes, unitSprites and totalSpaceShips, skySize, spaceShipSize and
     * random must already be set, or this throws NullPointerException. Each loop runs to its
     * array's length, so that length fixes how many files are loaded, numbered from 0 with no
     * gaps.
     */
    private void initObjects() {
        int i, j;

        // Box takes half-extents, so this is a flat 200 x 200 plane with zero height.
        gridGeo = new Geometry("Back", new Box(100.0f, 0, 100.0f));
        gridGeo.setLocalTranslation(Vector3f.ZERO);

        for (i = 0; i < tileTextures; i++) {
            tileTexture[i] = assetManager.loadTexture("Textures/tiles/tile" + i + ".png");
            // Nearest filtering keeps texels sharp instead of blending them when scaled. The same
            // setting repeats below.
            tileTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            tileTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
            tileTexture[i].setAnisotropicFilter(0);
        }

        for (i = 0; i < spacecraftTexture.length; i++) {
            spacecraftTexture[i] = assetManager.loadTexture("Textures/effects/spacecraft/spacecraft" + i + ".png");
            spacecraftTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            spacecraftTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < teleportTexture.length; i++) {
            teleportTexture[i] = assetManager.loadTexture("Textures/effects/teleport/teleport" + i + ".png");
            teleportTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            teleportTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < aircraftTexture.length; i++) {
            aircraftTexture[i] = assetManager.loadTexture("Textures/effects/aircraft/aircraft" + i + ".png");
            aircraftTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            aircraftTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < projectileTexture.length; i++) {
            projectileTexture[i] = assetManager.loadTexture("Textures/effects/projectiles/projectile" + i + ".png");
            projectileTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            projectileTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < bulletTexture.length; i++) {
            bulletTexture[i] = assetManager.loadTexture("Textures/effects/bullets/bullet" + i + ".png");
            bulletTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            bulletTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < explosionTexture.length; i++) {
            explosionTexture[i] = assetManager.loadTexture("Textures/effects/explosions/explosion" + i + ".png");
            explosionTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            explosionTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < dustTexture.length; i++) {
            dustTexture[i] = assetManager.loadTexture("Textures/effects/dust/dust" + i + ".png");
            dustTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            dustTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < shockwaveTexture.length; i++) {
            shockwaveTexture[i] = assetManager.loadTexture("Textures/effects/shockwave/shockwave" + i + ".png");
            shockwaveTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            shockwaveTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < hitTexture.length; i++) {
            hitTexture[i] = assetManager.loadTexture("Textures/effects/hit/hit" + i + ".png");
            hitTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            hitTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < fireTexture.length; i++) {
            fireTexture[i] = assetManager.loadTexture("Textures/effects/fire/fire" + i + ".png");
            fireTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            fireTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < fogTexture.length; i++) {
            fogTexture[i] = assetManager.loadTexture("Textures/effects/fog/fog" + i + ".png");
            fogTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            fogTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < interfaceTexture.length; i++) {
            interfaceTexture[i] = assetManager.loadTexture("Textures/effects/interface/interface" + i + ".png");
            interfaceTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            interfaceTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        for (i = 0; i < skyTexture.length; i++) {
            skyTexture[i] = assetManager.loadTexture("Textures/sky/sky" + i + ".png");
            skyTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            skyTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        // Zero depth makes a flat quad with sides of 2 * skySize.
        skyGeo = new Geometry("Back", new Box(skySize, skySize, 0));
        skyMat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // The Sky bucket draws before the other buckets, so this quad stays behind everything
        // else.
        skyGeo.setQueueBucket(RenderQueue.Bucket.Sky);
        skyMat.getAdditionalRenderState().setDepthWrite(false);
        skyMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        skyMat.getAdditionalRenderState().setAlphaTest(true);
        skyMat.setTexture("ColorMap", skyTexture[map]);
        skyGeo.setMaterial(skyMat);
        // Tilts the quad -0.405 radians (about -23 degrees) around the X axis.
        skyGeo.rotate(-.405f, 0, 0);
        rootNode.attachChild(skyGeo);

        // Preallocated effect slots. effectSpawned false marks a slot as free, and nothing here
        // attaches these geometries to the scene.
        for (i = 0; i < maxEffects; i++) {
            effectGeo[i] = new Geometry("Back", new Box(1, 1, 0));
            // Each slot gets its own Material, so setting a texture on one slot leaves the others
            // unchanged. The unit and spaceship loops follow the same rule.
            effectMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            // Transparent-bucket geometry is sorted back to front. With depth write off,
            // overlapping alpha-blended quads do not hide each other.
            effectGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            effectMat[i].getAdditionalRenderState().setDepthWrite(false);
            effectMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            effectMat[i].getAdditionalRenderState().setAlphaTest(true);
            effectGeo[i].setMaterial(effectMat[i]);
            effectPosition[i] = new Vector3f();
            effectVelocity[i] = new Vector3f();
            effectAccel[i] = new Vector3f();
            effectSpawned[i] = false;
        }

        // Every unitTexture[i] must already hold at least unitSprites entries. The files are read
        // from folder enemy<i>, sprite enemy<j>.
        for (i = 0; i < unitTypes; i++) {
            for (j = 0; j < unitSprites; j++) {
                unitTexture[i][j] = assetManager.loadTexture("Textures/enemies/enemy" + i + "/enemy" + j + ".png");
                unitTexture[i][j].setMagFilter(Texture.MagFilter.Nearest);

                // Unit sprites use nearest mipmap selection, while every other texture here has no
                // mipmaps.
                unitTexture[i][j].setMinFilter(Texture.MinFilter.NearestNearestMipMap);
            }
        }

        for (i = 0; i < maxUnits; i++) {
            unitGeo[i] = new Geometry("Back", new Box(1, 1, 0));
            unitMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            unitGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            unitMat[i].getAdditionalRenderState().setDepthWrite(false);
            unitMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            unitMat[i].getAdditionalRenderState().setAlphaTest(true);
            unitGeo[i].setMaterial(unitMat[i]);
            unitPosition[i] = new Vector3f();
            unitVelocity[i] = new Vector3f();
            // Illumination starts at (1, 1, 1) for every unit.
            unitIllumination[i] = new Vector3f(1, 1, 1);
            unitTarget[i] = new Vector3f();
            unitDirection[i] = new Vector3f();
            // nextInt(2) returns 0 or 1, so each unit starts in one of two walk phases chosen at
            // random.
            unitWalkPhase[i] = (byte) random.nextInt(2);
            unitSpawned[i] = false;
        }

        for (i = 0; i < totalSpaceShips; i++) {
            // Half-extents again, so each ship quad is 2 * spaceShipSize on a side.
            spaceGeo[i] = new Geometry("Back", new Box(spaceShipSize, spaceShipSize, 0));
            spaceMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            spaceGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            spaceMat[i].getAdditionalRenderState().setDepthWrite(false);
            spaceMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            spaceMat[i].getAdditionalRenderState().setAlphaTest(true);
            spaceGeo[i].setMaterial(spaceMat[i]);
            spaceshipPosition[i] = new Vector3f();
        }

    }

    /**
     * Creates one AudioNode per sound file and attaches it to rootNode. Every sound array must
     * already be allocated, and its length sets how many numbered files are loaded, starting at 0.
     * A missing file makes the asset manager throw during loading.
     */
    private void initSound() {
        int i;

        for (i = 0; i < explosionSound.length; i++) {
            // false selects a buffered (not streamed) clip. Non-positional playback keeps the
            // volume independent of where the listener is.
            explosionSound[i] = new AudioNode(assetManager, "Sounds/Explosion/explosion" + i + ".ogg", false);
            explosionSound[i].setPositional(false);
            explosionSound[i].setLooping(false);
            explosionSound[i].setVolume(1.0f);
            rootNode.attachChild(explosionSound[i]);
        }

        for (i = 0; i < gunSound.length; i++) {
            gunSound[i] = new AudioNode(assetManager, "Sounds/Gun/gun" + i + ".ogg", false);
            gunSound[i].setPositional(false);
            gunSound[i].setLooping(false);
            gunSound[i].setVolume(1.0f);
            rootNode.attachChild(gunSound[i]);
        }

        for (i = 0; i < laserSound.length; i++) {
            laserSound[i] = new AudioNode(assetManager, "Sounds/Laser/laser" + i + ".ogg", false);
            laserSound[i].setPositional(false);
            laserSound[i].setLooping(false);
            laserSound[i].setVolume(1.0f);
            rootNode.attachChild(laserSound[i]);
        }

        for (i = 0; i < screamSound.length; i++) {
            screamSound[i] = new AudioNode(assetManager, "Sounds/Screams/scream" + i + ".ogg", false);
            screamSound[i].setPositional(false);
            screamSound[i].setLooping(false);
            screamSound[i].setVolume(1.0f);
            rootNode.attachChild(screamSound[i]);
        }

        for (i = 0; i < teleportSound.length; i++) {
            teleportSound[i] = new AudioNode(assetManager, "Sounds/Teleport/teleport" + i + ".ogg", false);
            teleportSound[i].setPositional(false);
            teleportSound[i].setLooping(false);
            teleportSound[i].setVolume(1.0f);
            rootNode.attachChild(teleportSound[i]);
        }

        beepSound = new AudioNode(assetManager, "Sounds/beep.ogg", false);
        beepSound.setPositional(false);
        beepSound.setLooping(false);
        beepSound.setVolume(1.0f);
        rootNode.attachChild(beepSound);

        for (i = 0; i < robotSound.length; i++) {
            robotSound[i] = new AudioNode(assetManager, "Sounds/Robot/robot" + i + ".ogg", false);
            robotSound[i].setPositional(false);
            robotSound[i].setLooping(false);
            robotSound[i].setVolume(1.0f);
            rootNode.attachChild(robotSound[i]);
        }

        for (i = 0; i < plasmaSound.length; i++) {
            plasmaSound[i] = new AudioNode(assetManager, "Sounds/Plasma/plasma" + i + ".ogg", false);
            plasmaSound[i].setPositional(false);
            plasmaSound[i].setLooping(false);
            plasmaSound[i].setVolume(1.0f);
            rootNode.attachChild(plasmaSound[i]);
        }

        for (i = 0; i < alarmSound.length; i++) {
            alarmSound[i] = new AudioNode(assetManager, "Sounds/Alarm/alarm" + i + ".ogg", false);
            alarmSound[i].setPositional(false);
            alarmSound[i].setLooping(false);
            alarmSound[i].setVolume(1.0f);
            rootNode.attachChild(alarmSound[i]);
        }

        orbitalSound = new AudioNode(assetManager, "Sounds/orbital.ogg", false);
        orbitalSound.setPositional(false);
        orbitalSound.setLooping(false);
        orbitalSound.setVolume(1.0f);
        rootNode.attachChild(orbitalSound);

    }
}
