package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.ScreenshotAppState;
import com.jme3.audio.AudioNode;
import com.jme3.font.BitmapText;
import com.jme3.input.controls.AnalogListener;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import java.util.Random;

// The game application: fields holding the game state, the menus and buttons, the map and tile data,
// the players, the effects, the units, the camera and the sounds.
public class Main extends SimpleApplication
{
	public static Main app;

	/**
	 * Static, so it is shared by every instance and not reset when a new Main is built.
	 */
	public static int challengeUnlocked = 0;
	public static boolean displayAd = false;

	public ScreenshotAppState screenShotState;

	private AnalogListener analogListener;

	Tutorial tutorial;

	float tileSize = 2f;
	//how much random variation of tile centre spawn position
	float tileRandom = .15f;

	//texture assigned to each row of the terrain tile grid
	int tileTextures = 5;
	/**
	 * Sized once from tileTextures when the object is built. Field initialisers run in declaration
	 * order, so tileTextures must stay above this line, and changing it later does not resize the
	 * array.
	 */
	Texture [] tileTexture = new Texture[tileTextures];

	//chance of a tile being spawned to accelerate up from under the ground
	float tileBoosterChance = .1f;
	//boost that provides a tile
	float tileBoosterVerticalBoost = .1f;
	float tileBoosterForwardBoost = .15f;

	int tilesWide, tilesHigh, totalTiles;
	Vector3f [] tileBoostAccel;
	boolean [] tileFalling;
	Geometry [] tileGeo;
	Vector3f [] tileGridPosition;
	Material [] tileMat;
	Vector3f [] tilePosition;
	boolean [] tileSpawned;
	boolean [] tileTargeted;
	Vector3f [] tileVelocity;

	Vector3f fieldCenter;
	float fieldWidth, fieldHeight;

	Vector3f [] holePosition;
	float holeRadius;

	Geometry gridGeo;
	Geometry skyGeo;
	Material skyMat;

	int time;
	int inputTime;
	int shake;

	Vector3f [] targetList;
	int targetTile;

	boolean gamePaused = false;
	/**
	 * Starts true, so the menu is open from the outset rather than a game being in play.
	 */
	boolean menuOpen = true;
	boolean concedePressed = false;
	int menuScreen = 0;
	boolean gameOver;

	boolean challengeGame;

	int map = 0;
	int totalMaps = 10;
	/**
	 * Holds ten names to match totalMaps, so map must stay within 0 to totalMaps - 1 when used as
	 * an index here.
	 */
	String [] mapName = new String[] {"BROKEN SKY", "LONG MARCH", "SKY DUEL", "DEEP SPACE", "FIRE FIGHT", "TIGHT ROPE", "STAR WAR", "DEEP BLUE", "DARK STAR", "PALE SKY" };

	BitmapText mapText;
	BitmapText messageText;

	/**
	 * Fixed at six options, independent of any count field.
	 */
	boolean [] duelOption = new boolean[6];

	int difficulty = 0;
	/**
	 * Five levels, matching the 0 to 4 range noted for challengeDifficulty.
	 */
	int totalDifficulties = 5;

	int challenge = 0;
	int totalChallenges = 12;
	/**
	 * These three arrays are sized from totalChallenges at construction and share one index per
	 * challenge. Raising totalChallenges afterwards leaves them at twelve entries.
	 */
	byte[] challengeRace = new byte[totalChallenges];
	byte[] challengeMap = new byte[totalChallenges];
	//0 = easiest, 4 = hardest
	byte[] challengeDifficulty = new byte[totalChallenges];

	int view = 0;
	int totalViews = 3;

	float tileColourIntensity = 1.0f;
	float unitColourIntensity = 1.0f;

	byte playerChosenRace = 1, opponentRace = 2, opponentAllyRace = 0, allyRace = 0;

	/**
	 * Kept as a byte. Changing it after construction leaves the per-player arrays at their first
	 * length.
	 */
	byte totalPlayers = 4;

	byte totalRaces = 5;

	/**
	 * Each per-player array from here down is sized from totalPlayers when the object is built, so
	 * indexes 0 to 3 address the same player in each. totalPlayers must stay declared above them.
	 */
	int [] money = new int[totalPlayers];

	/**
	 * A byte, so a count past 127 wraps to a negative value.
	 */
	byte [] teleporters = new byte[totalPlayers];

	/**
	 * A short, so a count past 32767 wraps to a negative value.
	 */
	short [] deaths = new short[totalPlayers];

	//1 = target at will, 2 = defensive, 3 = aggressive, 4 = stand ground
	byte [] playerAttackMode = new byte[totalPlayers];

	boolean [] playerOnLeft = new boolean[totalPlayers];

	byte [] playerAIDesiredUnit = new byte[totalPlayers];

	//set when each ai computer player checks its desired units against its actual units and builds them in order of desirability
	byte [] playerAIArray = new byte[totalPlayers];

	byte [] playerRace = new byte[totalPlayers];

	//player 1 and 2 are team 1, player 3 and 4 are team 2
	byte [] playerTeam = new byte[totalPlayers];

	/**
	 * A short holds the maxSupply of 150 with room to spare.
	 */
	short [] playerSupply = new short[totalPlayers];

	boolean [] playerInGame = new boolean[totalPlayers];

	//unit build orders used by the ai players
	byte [][][] aiArray =
		{
			{
				{0,0,1,1,2,2,3,4,5,6,6},
				{0,0,1,1,2,2,3,4,5,6},
				{1,1,2,2,3,3,6,6},
				{0,0,4,4,5,6}
			},
			{
				{0,0,1,1,2,2,3,4,5,6,6},
				{0,0,0,0,0,1,1,2,2,3,4,5,6},
				{0,1,2,3,3,3,4,4,6},
				{0,0,2,5,6}
			},
			{
				{0,0,1,1,2,2,3,4,5,6,6},
				{0,0,0,0,1,1,2,2,3,4,5,6},
				{0,0,0,1,2,3,3,3,6},
				{0,0,4,5,6}
			},
			{
				{0,0,1,2,2,3,4,5,6,6},
				{0,0,0,0,0,1,2,2,3,4,5,6},
				{0,0,0,2,2,3,3,3,6},
				{0,0,4,5,6}
			},
			{
				{0,0,1,1,2,2,3,4,5,6,6},
				{0,0,0,0,0,1,1,2,2,3,4,5,6},
				{1,1,1,2,2,3,3,6},
				{0,0,0,4,5,5,6}
			}
		};

	int maxSupply = 150;

	//how many buttons can be displayed at once
	byte totalButtons = 8;

	short buttonSelected = 0;

	String [][] abilityName;

	Node gameNode;

	short buttonDepressionPeriod;

	Picture [] button;
	short buttonSize;
	short buttonX, buttonY;
	short buttonXSpacing, buttonYSpacing;

	Picture UI;

	Picture chargeButton;
	short chargeButtonSize, chargeButtonX, chargeButtonY;

	Picture retreatButton;
	short retreatButtonSize, retreatButtonX, retreatButtonY;

	Picture targetButton;
	short targetButtonSize, targetButtonX, targetButtonY;

	Picture viewButton;
	short viewButtonTimer;
	short viewButtonX, viewButtonXSize, viewButtonY, viewButtonYSize;

	Picture zoomButton;
	short zoomButtonTimer;
	short zoomButtonX, zoomButtonXSize, zoomButtonY, zoomButtonYSize;

	Picture concedeButton;
	Picture pauseButton;
	Picture quitButton;

	int concedeAdCounter;

	int menuButtons;
	Picture [] menuButton;
	Node menuNode;
	float [] menuButtonX;
	float [] menuButtonY;

	float menuButtonSize;

	int challengeButtons;
	Picture [] challengeButton;
	Node challengeNode;
	float [] challengeButtonX;
	float [] challengeButtonY;
	float challengeButtonSize;

	Vector3f gravity;

	int maxShake;
	float shakeIntensity;

	boolean cameraFollow;
	float cameraRange;

	int currentCameraZoom;

	//the position of the camera relative to the target
	Vector3f [] cameraOffset;

	float cameraAccel;
	//direction from the camera to the target
	Vector3f cameraDirection;
	Vector3f cameraUp;
	Vector3f targetPosition;
	Vector3f cameraPosition;

	Vector3f targetVelocity;
	float targetDrag;
	float targetAccel;
	float edgeBuffer;

	float cameraXOffset;
	float cameraXOffsetMax, cameraXOffsetAccel;

	int [] cameraTilt;
	float cameraTiltScale;
	int cameraTiltDecay;
	int cameraTiltMax;
	int cameraTiltGrowth;

	int currentTargets;

	Texture [] projectileTexture;
	Texture [] dustTexture;
	Texture [] explosionTexture;
	Texture [] bulletTexture;
	Texture [] aircraftTexture;
	Texture [] teleportTexture;
	Texture [] spacecraftTexture;
	Texture [] interfaceTexture;
	Texture [] skyTexture;
	Texture [] shockwaveTexture;
	Texture [] hitTexture;
	Texture [] fireTexture;
	Texture [] fogTexture;

	int maxEffects;

	Vector3f[] effectPosition;
	Vector3f[] effectVelocity;
	Vector3f[] effectAccel;
	float [] effectSize;
	Geometry [] effectGeo;
	Material [] effectMat;
	boolean [] effectHits;
	boolean [] effectSpawned;
	short [] effectLife;
	short [] effectFade;
	short [] effectStartLife;
	byte [] effectType;
	byte [] effectTeam;
	byte [] effectDamage;
	byte [] effectTexture;
	float [] effectRadius;
	boolean [] effectDirected;
	boolean [] effectBounded;
	float [] effectBounce;
	float [] effectRotation;
	byte [] effectPhase;
	//affected tiles will be damaged every n updates
	byte effectUpdatePeriod;

	//fire is an esoteric effect since it animates then is just an area that units and tiles periodically burn from
	//cycle will end when the tile below it is destroyed
	int firePeriod;
	int fireDamage;

	byte unitUpdatePeriod;

	byte unitSwagPeriod;
	float unitSwagScale;

	byte unitTypes;
	//how many different texture files used to build the units, and how many textures per file
	byte unitSprites;

	float unitDrag;
	float icyUnitDrag;
	float teleportRange;

	//stores one dimensional animation sprite arrays for every unit type
	Texture [][] unitTexture;

	boolean [] unitTextureWide;
	//if true then this unit type does nothing but remain in one position continuously
	boolean [] unitTypePeriodic;

	short maxUnits;

	Vector3f[] unitTarget;
	Vector3f[] unitPosition;
	Vector3f[] unitVelocity;
	//direction that the unit is facing
	Vector3f[] unitDirection;
	float [] unitSpeed;
	float [] unitSize;
	// the distance from the unit position that units must be within to be considered in contact with it
	float [] unitPath;
	//0 = neutral, 1 = player in game team 0, 2 = player in game team 1, 3 = player in game team2, 4 = player 1, 5 = player 2, 6 = player 3, 7 = player 4
	byte [] unitTeam;
	//which player owns this unit
	byte [] unitPlayer;
	byte [] unitType;
	//the time that the unit has run out for, for example if it gets updated every 2 ticks, it will give a period of either 1 or 2 ticks when the unit is updated
	byte [] unitPhase;
	//the phase within the walk cycle of the unit, cycle of 2
	byte [] unitWalkPhase;
	//the index number of the texture currently being used by the unit
	byte [] unitCurrentTexture;
	//the index number of the texture that the unit is changed to use next, used for border cases such as when the unit is moving exactly East-West
	byte [] unitNewTexture;
	//counts down when the unit changes direction to perform a swag move
	short [] unitSwagTimer;
	boolean [] unitMove;
	boolean [] unitAttacking;
	boolean [] unitFalling;
	//if false then the unit must fall when there's nothing under it if above ground
	boolean [] unitFlying;
	//if true then unit hits things it falls through
	boolean [] unitHeavy;
	//if building then damaged when out of range, and doesn't convert the planet it's on after range runs out
	boolean [] unitBuilding;
	//if true then this unit is textured as a teleporter
	boolean [] unitTeleporter;
	//if true then keeps affecting the tile under it even when out of range due to falling
	boolean [] unitBurning;
	float [] unitSpin;
	byte [] unitDamage;
	Geometry [] unitGeo;
	Material [] unitMat;
	boolean [] unitSpawned;
	short [] unitCooldown;
	short [] unitAttackTimer;
	short [] unitHealth;
	//initialised for each unit to player's default range, which will be the base range of the unit type unless upgrades have been bought
	float [] unitRange;
	byte [] unitDeathSound;
	short [] unitTileBelow;

	//defines how much unit illumination to use, and how quickly to move from one illumination value to the next
	//0 = destination glowness, 1 = current glowness
	short [][] unitGlow;
	short [] unitTransparency;
	float unitGlowScale;
	short unitMaxGlow, unitMaxTransparency;
	Vector3f [] unitIllumination;

	//tiles and units lighting animation rate and phase
	short unitLightingRate, unitLightingPhase;
	short tileLightingRate, tileLightingPhase;

	float lightingScale;

	int totalSpaceShips;

	Geometry[] spaceGeo;
	Material[] spaceMat;
	int[] spaceshipPlayer;
	Vector3f[] spaceshipPosition;
	float spaceShipSize;

	float skySize, skyDepth, skyMaxXOffset;

	AudioNode beepSound;
	AudioNode orbitalSound;
	AudioNode [] explosionSound;
	AudioNode [] gunSound;
	AudioNode [] laserSound;
	AudioNode [] screamSound;
	AudioNode [] teleportSound;
	AudioNode [] robotSound;
	AudioNode [] plasmaSound;
	AudioNode [] alarmSound;
	boolean soundPlayed;

	Random random;
}
