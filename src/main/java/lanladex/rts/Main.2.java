package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.collision.CollisionResults;
import com.jme3.input.controls.AnalogListener;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;

import java.util.Random;

/**
 * Game state is held in parallel arrays, so one index means the same unit, effect or tile across
 * every array that shares its prefix.
 */
public class Main extends SimpleApplication {

	public static boolean displayAd = false;

	// INTERFACE

	Picture UI;
	short buttonSize;
	short buttonX;
	short buttonXSpacing;
	short buttonY;
	short buttonYSpacing;
	Picture chargeButton;
	short chargeButtonSize;
	short chargeButtonX;
	short chargeButtonY;
	Picture concedeButton;
	float fieldHeight;
	float fieldWidth;
	boolean gameOver;
	Geometry gridGeo; // The polygon grid used for player input
	int inputTime;
	Picture pauseButton;
	Picture quitButton;
	Picture retreatButton;
	short retreatButtonSize;
	short retreatButtonX;
	short retreatButtonY;
	Picture targetButton;
	short targetButtonSize;
	short targetButtonX;
	short targetButtonY;
	int targetTile;
	Vector3f[] tilePosition;
	boolean[] tileSpawned;
	boolean[] tileTargeted;
	int tilesWide;
	int time;
	int totalTiles;
	short viewButtonTimer;
	short zoomButtonTimer;
	short zoomButtonX;
	short zoomButtonXSize;
	short zoomButtonY;
	short zoomButtonYSize;
	float tileSize = 2.0F;
	boolean gamePaused = false;
	boolean menuOpen = true;
	boolean concedePressed = false;
	int totalMaps = 10;
	int view = 0;
	int totalViews = 3;
	float tileColourIntensity = 1.0F;
	float unitColourIntensity = 1.0F;
	byte totalRaces = 5;
	byte[] playerAttackMode = new byte[totalPlayers]; // 0 = target, 1 = charge, 2 = retreat
	byte[] playerRace = new byte[totalPlayers];
	byte totalButtons = 8;
	/**
	 * Starts at 0, so the first ability button is selected when a game begins rather than nothing.
	 */
	short buttonSelected = 0; // -2 = nothing selected, -1 = target button, 0+ = ability button
	String[][] abilityName;
	Node gameNode;
	short buttonDepressionPeriod;
	Picture[] button;

	// MENUS

	int menuButtons;
	Picture[] menuButton;
	Node menuNode;
	float[] menuButtonX;
	float[] menuButtonY;
	float menuButtonSize;
	int challengeButtons;
	Picture[] challengeButton;
	Node challengeNode;
	float[] challengeButtonX;
	float[] challengeButtonY;
	float challengeButtonSize;

	// CAMERA

	Vector3f gravity;
	int maxShake;
	float shakeIntensity;
	boolean cameraFollow;
	float cameraRange;
	int currentCameraZoom;
	Vector3f[] cameraOffset;
	float cameraAccel;
	Vector3f cameraDirection;
	Vector3f cameraUp;
	Vector3f targetPosition;
	Vector3f cameraPosition;
	Vector3f targetVelocity;
	float targetDrag;
	float targetAccel;
	float edgeBuffer;
	float cameraXOffset;
	float cameraXOffsetMax;
	float cameraXOffsetAccel;
	int[] cameraTilt;
	float cameraTiltScale;
	int cameraTiltDecay;
	int cameraTiltMax;
	int cameraTiltGrowth;
	int currentTargets;

	// TEXTURES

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

	// EFFECTS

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
	byte effectUpdatePeriod;
	int firePeriod;
	int fireDamage;

	// UNITS

	byte unitUpdatePeriod;
	byte unitSwagPeriod;
	float unitSwagScale;
	byte unitTypes;
	byte unitSprites;
	float unitDrag;
	float icyUnitDrag;
	float teleportRange;
	Texture[][] unitTexture;
	boolean[] unitTextureWide;
	boolean[] unitTypePeriodic;
	short maxUnits;
	Vector3f[] unitTarget;
	Vector3f[] unitPosition;
	Vector3f[] unitVelocity;
	Vector3f[] unitDirection;
	float[] unitSpeed;
	float[] unitSize;
	float[] unitPath;
	byte[] unitTeam;
	byte[] unitPlayer;
	byte[] unitType;
	byte[] unitPhase;
	byte[] unitWalkPhase;
	byte[] unitCurrentTexture;
	byte[] unitNewTexture;
	short[] unitSwagTimer;
	boolean[] unitMove;
	boolean[] unitAttacking;
	boolean[] unitFalling;
	boolean[] unitFlying;

	public Main() {
		// Indexed by race, then by ability button.
		abilityName = new String[totalRaces][totalButtons];
		gameNode = new Node();
		buttonDepressionPeriod = 20;
		button = new Picture[totalButtons];

		menuButtons = 6;
		menuButton = new Picture[menuButtons];
		menuNode = new Node();
		// Six menu buttons in two columns (x 100 and 680) and three rows, each 300 wide.
		menuButtonX = new float[]{100.0F, 680.0F, 100.0F, 680.0F, 100.0F, 680.0F};
		menuButtonY = new float[]{380.0F, 380.0F, 830.0F, 830.0F, 1280.0F, 1280.0F};
		menuButtonSize = 300.0F;
		challengeButtons = 2;
		challengeButton = new Picture[menuButtons];
		challengeNode = new Node();
		challengeButtonX = new float[]{290.0F, 290.0F};
		challengeButtonY = new float[]{1070.0F, 420.0F};
		challengeButtonSize = 500.0F;

		gravity = new Vector3f(0.0F, -0.0005F, 0.0F);
		maxShake = 60;
		shakeIntensity = 0.01F;
		cameraFollow = true;
		cameraRange = 1.0F;
		currentCameraZoom = 0;
		// One offset per zoom level, cycled by the zoom button
		cameraOffset = new Vector3f[]{new Vector3f(0.0F, 4.0F * cameraRange, 8.0F * cameraRange),
				new Vector3f(0.0F, 8.0F * cameraRange, 12.0F * cameraRange),
				new Vector3f(0.0F, 10.0F * cameraRange, 15.0F * cameraRange)};
		cameraAccel = 0.2F;
		cameraDirection = new Vector3f(0.0F, -0.35F, -0.7F);
		cameraUp = new Vector3f(0.0F, 1.0F, 0.0F);
		targetPosition = new Vector3f(0.0F, 0.0F, 0.0F);
		cameraPosition = new Vector3f(tilesWide * tileSize / 2.0F, 0.0F, 0.0F);
		targetVelocity = new Vector3f(tilesWide * tileSize / 2.0F, 0.0F, 0.0F);
		targetDrag = 0.95F;
		targetAccel = 0.01F;
		edgeBuffer = 2.0F;
		cameraXOffset = 0.0F;
		cameraXOffsetMax = 1.0F;
		cameraXOffsetAccel = 0.05F;
		cameraTilt = new int[3];
		cameraTiltScale = 0.001F;
		cameraTiltDecay = 1;
		cameraTiltMax = 80;
		cameraTiltGrowth = 2;
		currentTargets = 0;

		projectileTexture = new Texture[10];
		dustTexture = new Texture[5];
		explosionTexture = new Texture[5];
		bulletTexture = new Texture[13];
		aircraftTexture = new Texture[8];
		teleportTexture = new Texture[4];
		spacecraftTexture = new Texture[10];
		interfaceTexture = new Texture[5];
		skyTexture = new Texture[totalMaps];
		shockwaveTexture = new Texture[3];
		hitTexture = new Texture[13];
		fireTexture = new Texture[5];
		fogTexture = new Texture[1];

		// Effects are a fixed pool of 180 slots; every effect array must be sized by maxEffects.
		maxEffects = 180;
		effectPosition = new Vector3f[maxEffects];
		effectVelocity = new Vector3f[maxEffects];
		effectAccel = new Vector3f[maxEffects];
		effectSize = new float[maxEffects];
		effectGeo = new Geometry[maxEffects];
		effectMat = new Material[maxEffects];
		effectHits = new boolean[maxEffects];
		effectSpawned = new boolean[maxEffects];
		effectLife = new short[maxEffects];
		effectFade = new short[maxEffects];
		effectStartLife = new short[maxEffects];
		effectType = new byte[maxEffects];
		effectTeam = new byte[maxEffects];
		effectDamage = new byte[maxEffects];
		effectTexture = new byte[maxEffects];
		effectRadius = new float[maxEffects];
		effectDirected = new boolean[maxEffects];
		effectBounded = new boolean[maxEffects];
		effectBounce = new float[maxEffects];
		effectRotation = new float[maxEffects];
		effectPhase = new byte[maxEffects];
		effectUpdatePeriod = 5;
		firePeriod = 20;
		fireDamage = 1;

		unitUpdatePeriod = 30;
		unitSwagPeriod = 60;
		unitSwagScale = 0.004F;
		unitTypes = 28;
		unitSprites = 8;
		unitDrag = 0.95F;
		icyUnitDrag = 0.995F;
		// tileSize is already set by its field initializer here, so this is 6 tiles, or 12.0 world
		// units.
		teleportRange = 6.0F * tileSize;
		unitTexture = new Texture[unitTypes][unitSprites];
		// Must hold exactly unitTypes (28) entries, one per unit type; only types 22 and 24 are
		// wide.
		unitTextureWide = new boolean[]{false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, true, false, true, false,
				false, false};
		// Also 28 entries, one per unit type; types 6, 9 and 26 are periodic.
		unitTypePeriodic = new boolean[]{false, false, false, false, false, false, true, false, false, true, false,
				false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				true, false};
		// Units are a fixed pool of 200 slots; every unit array must be sized by maxUnits.
		maxUnits = 200;
		unitTarget = new Vector3f[maxUnits];
		unitPosition = new Vector3f[maxUnits];
		unitVelocity = new Vector3f[maxUnits];
		unitDirection = new Vector3f[maxUnits];
		unitSpeed = new float[maxUnits];
		unitSize = new float[maxUnits];
		unitPath = new float[maxUnits];
		unitTeam = new byte[maxUnits];
		unitPlayer = new byte[maxUnits];
		unitType = new byte[maxUnits];
		unitPhase = new byte[maxUnits];
		unitWalkPhase = new byte[maxUnits];
		unitCurrentTexture = new byte[maxUnits];
		unitNewTexture = new byte[maxUnits];
		unitSwagTimer = new short[maxUnits];
		unitMove = new boolean[maxUnits];
		unitAttacking = new boolean[maxUnits];
		unitFalling = new boolean[maxUnits];
		unitFlying = new boolean[maxUnits];
		unitHeavy = new boolean[maxUnits];
		unitBuilding = new boolean[maxUnits];
		unitTeleporter = new boolean[maxUnits];
		unitBurning = new boolean[maxUnits];
		unitSpin = new float[maxUnits];
		unitDamage = new byte[maxUnits];
		unitGeo = new Geometry[maxUnits];
		unitMat = new Material[maxUnits];
		unitSpawned = new boolean[maxUnits];
		unitCooldown = new short[maxUnits];
		unitAttackTimer = new short[maxUnits];
		unitHealth = new short[maxUnits];
		unitRange = new float[maxUnits];
		unitDeathSound = new byte[maxUnits];
		unitTileBelow = new short[maxUnits];
		unitGlow = new short[maxUnits][3];
		unitTransparency = new short[maxUnits];
		unitGlowScale = 0.02F;
		unitMaxGlow = 60;
		unitMaxTransparency = 60;
		unitIllumination = new Vector3f[maxUnits];
		unitLightingRate = 5;
		unitLightingPhase = 0;
		tileLightingRate = 4;
		tileLightingPhase = 0;
		lightingScale = 3.0F;

		totalSpaceShips = 8;
		spaceGeo = new Geometry[totalSpaceShips];
		spaceMat = new Material[totalSpaceShips];
		// Two ships per player for players 0 to 3; its length must match totalSpaceShips.
		spaceshipPlayer = new int[]{0, 0, 1, 1, 2, 2, 3, 3};
		spaceshipPosition = new Vector3f[totalSpaceShips];
		spaceShipSize = 2.5F;
		skySize = 27.0F;
		skyDepth = -50.0F;
		skyMaxXOffset = 20.0F;

		explosionSound = new AudioNode[10];
		gunSound = new AudioNode[5];
		laserSound = new AudioNode[5];
		screamSound = new AudioNode[13];
		teleportSound = new AudioNode[1];
		robotSound = new AudioNode[5];
		plasmaSound = new AudioNode[3];
		alarmSound = new AudioNode[2];
		random = new Random();
		concedeAdCounter = 3;

		// Handles all touch/mouse input: menu, pause/concede, command buttons, view/zoom and the battlefield
		analogListener = new AnalogListener() {
			@Override
			public void onAnalog(String name, float intensity, float tpf) {
				// Every press takes effect only when inputTime exceeds 20, and an accepted press
				// resets it to 0, so holding the pointer does not retrigger buttons each frame.
				if (name.equals("Mouse")) {
					if (menuOpen) {
						if (inputTime > 20) {
							inputTime = 0;
							navigateMenu();
						}
					} else if (!gameOver) {
						Vector2f click2d = inputManager.getCursorPosition();
						boolean buttonPressed = false;
						if (gamePaused) {
							// Hit boxes written against a 1080 x 1920 layout and scaled to the
							// real screen in integer arithmetic. On a 540 x 960 screen this box is
							// x 390 to 540 and y 60 to 110. jME cursor y counts up from the bottom
							// edge.
							if (click2d.x > settings.getWidth() * 780 / 1080
									&& click2d.x < settings.getWidth() * 1080 / 1080
									&& click2d.y > settings.getHeight() * 120 / 1920
									&& click2d.y < settings.getHeight() * 220 / 1920) {
								if (inputTime > 20) {
									playUISound(3);
									if (concedePressed) {
										concedePressed = false;
										quitButton.removeFromParent();
										concedeButton.getMaterial()
												.setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
									} else {
										concedePressed = true;
										guiNode.attachChild(quitButton);
										concedeButton.getMaterial()
												.setColor("Color", new ColorRGBA(0.5F, 0.5F, 0.5F, 1.0F));
									}
									inputTime = 0;
								}
								// Set even when the press is ignored by the timer, so a held press
								// on a button never falls through to the battlefield.
								buttonPressed = true;
							} else if (concedePressed
									&& click2d.x > settings.getWidth() * 240 / 1080
									&& click2d.x < settings.getWidth() * 840 / 1080
									&& click2d.y > settings.getHeight() * 660 / 1920
									&& click2d.y < settings.getHeight() * 1260 / 1920
									&& inputTime > 20) {
								// Conceding ends the game as a defeat
								playUISound(3);
								gamePaused = true;
								gameOver = true;
								inputTime = 0;
								UI.setImage(assetManager, "Textures/buttons/defeat.png", true);
								concedeButton.removeFromParent();
								quitButton.removeFromParent();
								// Every third concession raises displayAd, then the count starts
								// again at 3.
								concedeAdCounter--;
								if (concedeAdCounter <= 0) {
									displayAd = true;
									concedeAdCounter = 3;
								}
							}
						}
						// Unlike the scaled boxes above, these button fields are in raw screen
						// pixels. These checks run whether or not the game is paused.
						if (click2d.x > targetButtonX
								&& click2d.x < targetButtonX + targetButtonSize
								&& click2d.y > targetButtonY
								&& click2d.y < targetButtonY + targetButtonSize) {
							if (inputTime > 20) {
								playerAttackMode[0] = 0;
								playUISound(3);
								// Toggles between target mode (-1) and nothing selected (-2).
								if (buttonSelected == -1) {
									buttonSelected = -2;
								} else {
									buttonSelected = -1;
								}
								inputTime = 0;
							}
							buttonPressed = true;
						}
						if (click2d.x > chargeButtonX
								&& click2d.x < chargeButtonX + chargeButtonSize
								&& click2d.y > chargeButtonY
								&& click2d.y < chargeButtonY + chargeButtonSize) {
							if (inputTime > 20) {
								playUISound(3);
								playerAttackMode[0] = 1;
								inputTime = 0;
								// Charge and retreat drop every targeted tile.
								for (int i = 0; i < totalTiles; i++) {
									tileTargeted[i] = false;
								}
								buttonSelected = -2;
							}
							buttonPressed = true;
						}
						if (click2d.x > retreatButtonX
								&& click2d.x < retreatButtonX + retreatButtonSize
								&& click2d.y > retreatButtonY
								&& click2d.y < retreatButtonY + retreatButtonSize) {
							if (inputTime > 20) {
								playerAttackMode[0] = 2;
								playUISound(3);
								inputTime = 0;
								for (int i = 0; i < totalTiles; i++) {
									tileTargeted[i] = false;
								}
								buttonSelected = -2;
							}
							buttonPressed = true;
						}
						// Ability buttons
						int i = 0;
						// Button i is offset by i spacings on both axes. The loop stops at the
						// first hit, so where boxes overlap the lowest index wins.
						while (i < totalButtons) {
							if (!(click2d.x > buttonX + buttonXSpacing * i) || !(click2d.x
									< buttonX + buttonSize + buttonXSpacing * i)
									|| !(click2d.y > buttonY + buttonYSpacing * i) || !(click2d.y
									< buttonY + buttonSize + buttonYSpacing * i)) {
								i++;
								continue;
							}
							if (inputTime > 20) {
								playUISound(3);
								inputTime = 0;
								if (buttonSelected == i) {
									buttonSelected = -2;
								} else {
									buttonSelected = (short) i;
								}
							}
							buttonPressed = true;
							break;
						}
						// View button
						if (click2d.x > settings.getWidth() * 0 / 1080
								&& click2d.x < settings.getWidth() * 300 / 1080
								&& click2d.y > settings.getHeight() * 0 / 1920
								&& click2d.y < settings.getHeight() * 100 / 1920) {
							if (inputTime > 20) {
								// Cycles view 0, 1, 2 and back to 0.
								view++;
								playUISound(3);
								if (view == totalViews) {
									view = 0;
								}
								switch (view) {
									case 0:
										tileColourIntensity = 1.1F;
										unitColourIntensity = 1.0F;
										break;
									case 1:
										tileColourIntensity = 1.1F;
										unitColourIntensity = 1.3F;
										break;
									case 2:
										tileColourIntensity = 1.0F;
										unitColourIntensity = 1.0F;
										break;
									default:
										break;
								}
								inputTime = 0;
								viewButtonTimer = buttonDepressionPeriod;
							}
							buttonPressed = true;
						}
						// Zoom button
						if (click2d.x > zoomButtonX * settings.getWidth() / 1080 && click2d.x
								< (zoomButtonX + zoomButtonXSize) * settings.getWidth()
								/ 1080 && click2d.y > zoomButtonY * settings.getHeight() / 1920
								&& click2d.y < (zoomButtonY + zoomButtonYSize)
								* settings.getHeight() / 1920) {
							if (inputTime > 20) {
								playUISound(3);
								currentCameraZoom++;
								if (currentCameraZoom == cameraOffset.length) {
									currentCameraZoom = 0;
								}
								inputTime = 0;
								zoomButtonTimer = buttonDepressionPeriod;
							}
							buttonPressed = true;
						}
						// Pause button
						if (click2d.x > settings.getWidth() * 780 / 1080
								&& click2d.x < settings.getWidth() * 1080 / 1080
								&& click2d.y > settings.getHeight() * 0 / 1920
								&& click2d.y < settings.getHeight() * 100 / 1920) {
							if (inputTime > 20) {
								playUISound(3);
								// Unpausing hides concede and quit and clears concedePressed, so
								// the next pause starts unconfirmed.
								if (gamePaused) {
									gamePaused = false;
									concedeButton.removeFromParent();
									quitButton.removeFromParent();
									concedePressed = false;
									pauseButton.getMaterial()
											.setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
								} else {
									gamePaused = true;
									guiNode.attachChild(concedeButton);
									concedeButton.getMaterial()
											.setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
									pauseButton.getMaterial()
											.setColor("Color", new ColorRGBA(0.5F, 0.5F, 0.5F, 1.0F));
									concedePressed = false;
								}
								inputTime = 0;
							}
							buttonPressed = true;
						}
						// Otherwise the click lands on the battlefield
						if (!buttonPressed) {
							CollisionResults results = new CollisionResults();
							// Casts a ray from the near plane (depth 0) towards the far plane
							// (depth 1) through the cursor; clicks that miss the grid do nothing.
							Vector3f click3d = cam.getWorldCoordinates(new Vector2f(click2d.x, click2d.y),
									0.0F).clone();
							Vector3f dir = cam.getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 1.0F)
									.subtract(click3d);
							Ray ray = new Ray(click3d, dir);
							gridGeo.collideWith(ray, results);
							if (results.size() > 0 && inputTime > 20) {
								if (buttonSelected == -2) {
									// Move the camera target, kept inside the field
									targetPosition.set(results.getClosestCollision().getContactPoint());
									targetPosition.y = 0.0F;
									if (targetPosition.z < 0.0F) {
										targetPosition.z = 0.0F;
									} else if (targetPosition.z > fieldHeight + 2.0F * tileSize) {
										targetPosition.z = fieldHeight + 2.0F * tileSize;
									}
									if (targetPosition.x < 0.0F) {
										targetPosition.x = 0.0F;
									} else if (targetPosition.x > fieldWidth) {
										targetPosition.x = fieldWidth;
									}
									// Drops a marker effect every tenth tick while the target is
									// being dragged, but not while paused.
									if (time % 10 == 0 && !gamePaused) {
										createEffect(false, tileSize * 0.5F,
												targetPosition.add(0.0F, 0.0F, 0.0F), Vector3f.ZERO,
												Vector3f.ZERO, 30, 1, 7, 0, 0, 0.0F, false, 0.0F, 0.0F);
									}
									// Set to 20 rather than 0, so the next tick that raises it
									// past 20 accepts another drag. The camera target then follows
									// a held drag almost every frame, while buttons stay locked.
									inputTime = 20;
								} else {
									inputTime = 0;
									// Reuses i from the ability loop. A tile matches when the
									// contact point lies within tileSize of its centre on x and z,
									// a 4 x 4 box at tileSize 2. The first tile in index order
									// wins.
									for (i = 0; i < totalTiles; i++) {
										if (results.getClosestCollision().getContactPoint().x
												< tilePosition[i].x + tileSize
												&& results.getClosestCollision().getContactPoint().x
												> tilePosition[i].x - tileSize
												&& results.getClosestCollision().getContactPoint().z
												< tilePosition[i].z + tileSize
												&& results.getClosestCollision().getContactPoint().z
												> tilePosition[i].z - tileSize) {
											// A match on an unspawned tile clears targetTile to -1
											// and ends the search.
											if (tileSpawned[i]) {
												targetTile = i;
												// In target mode the tile's mark is toggled and
												// target mode ends. Otherwise the selected ability
												// fires at the tile centre and stays selected.
												if (buttonSelected == -1) {
													if (tileTargeted[targetTile]) {
														tileTargeted[targetTile] = false;
														playUISound(3);
													} else {
														tileTargeted[targetTile] = true;
														playUISound(3);
													}
													buttonSelected = -2;
													break;
												}
												useAbility(buttonSelected, playerRace[0],
														(byte) 0, tilePosition[targetTile]);
												break;
											}
											targetTile = -1;
											break;
										}
									}
								}
							}
						}
					} else if (inputTime > 120) {
						endGame();
					}
					// Refresh button highlighting
					if (playerAttackMode[0] == 1) {
						chargeButton.getMaterial().setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
					} else {
						chargeButton.getMaterial().setColor("Color", new ColorRGBA(0.75F, 0.75F, 0.75F, 0.5F));
					}
					if (playerAttackMode[0] == 2) {
						retreatButton.getMaterial().setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
					} else {
						retreatButton.getMaterial()
								.setColor("Color", new ColorRGBA(0.75F, 0.75F, 0.75F, 0.5F));
					}
					if (buttonSelected == -1) {
						targetButton.getMaterial().setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
					} else {
						// The target button turns green while any spawned tile is still targeted.
						boolean tileSelected = false;
						for (int j = 0; j < totalTiles; j++) {
							if (tileSpawned[j] && tileTargeted[j]) {
								tileSelected = true;
							}
						}
						if (tileSelected) {
							targetButton.getMaterial()
									.setColor("Color", new ColorRGBA(0.0F, 0.8F, 0.0F, 1.0F));
						} else {
							targetButton.getMaterial()
									.setColor("Color", new ColorRGBA(0.75F, 0.75F, 0.75F, 0.5F));
						}
					}
					// The selected ability button is dimmed to grey and all others are drawn at
					// full colour.
					for (int i = 0; i < totalButtons; i++) {
						if (i == buttonSelected) {
							button[i].getMaterial().setColor("Color", new ColorRGBA(0.5F, 0.5F, 0.5F, 1.0F));
						} else {
							button[i].getMaterial().setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
						}
					}
				}
			}
		};
		soundPlayed = false;
	}
}
