/*
 * Runs a touch-driven real-time strategy battle on jMonkeyEngine, with all game state held in this
 * one class as parallel arrays: tiles indexed by grid slot, and units and effects in fixed pools
 * whose first free slot is filled by createUnit and createEffect. simpleInitApp loads the
 * interface, pooled geometry and sounds, then runs newGame and setUpMainMenu, which leaves a
 * computer-versus-computer battle running behind the menu. Every frame simpleUpdate runs
 * updateInterface and, unless paused, updateLighting, updateEffects, updateUnits, updateTiles and
 * updateAI for each computer player. Left-button input goes through analogListener either to
 * navigateMenu or to the in-game buttons and battlefield, and ability buttons and computer players
 * both spend money through useAbility. Most unit and effect logic is staggered by slot phase, so
 * each slot does its heavier work only once per period.
 */
package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.app.state.ScreenshotAppState;
import com.jme3.audio.AudioNode;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import java.util.Random;

// The game application: fields holding the game state, the menus and buttons, the map and tile data,
// the players, the effects, the units, the camera and the sounds.
public class Main extends SimpleApplication
{
	/**
	 * Set in main to the single instance that is started; nothing else in this class assigns it.
	 */
	public static Main app;

	/**
	 * Static, so it is shared by every instance and not reset when a new Main is built.
	 *
	 * This value is shared by all instances. It only rises when the won challenge equals it and is
	 * not the last one, so it stays at or below totalChallenges - 1, which is 11.
	 */
	public static int challengeUnlocked = 0;
	/**
	 * Raised by the game-over check in updateInterface, and by the concede handler whenever
	 * concedeAdCounter counts down from 3 to 0, after which that counter starts again at 3.
	 */
	public static boolean displayAd = false;

	/**
	 * Attached to the state manager in simpleInitApp before any other setup runs.
	 */
	public ScreenshotAppState screenShotState;

	/**
	 * Built in the constructor and registered for the "Mouse" mapping in initInterface. An analog
	 * listener is called on every frame the left button stays down, not once per press, so each
	 * action it takes is gated by inputTime.
	 */
	private AnalogListener analogListener;

	/**
	 * Created in initInterface after guiFont is loaded, because the Tutorial constructor sizes its
	 * text from guiFont.
	 */
	Tutorial tutorial;

	/**
	 * Half-extent of a tile cube; the grid step is twice this.
	 *
	 * World unit for placement and ranges. Build offsets, blocking distance and strike radius are
	 * all multiples of it.
	 *
	 * The arena spans tilesWide*tileSize*2 in x and tilesHigh*tileSize*2 in z, so an arena 10
	 * tiles wide with a size of 2 is 40 units across.
	 */
	float tileSize = 2f;
	//how much random variation of tile centre spawn position
	float tileRandom = .15f; //randomly move each tile (it looks more natural)

	//texture assigned to each row of the terrain tile grid
	int tileTextures = 5;
	/**
	 * placeBattlefield gives each tile a random entry of this array. Toggling duel option 3
	 * reloads every entry with frozen or normal variants, and only tiles created afterwards pick
	 * them up, since existing tile materials keep the texture they were given.
	 */
	Texture [] tileTexture = new Texture[tileTextures];

	//chance of a tile being spawned to accelerate up from under the ground
	float tileBoosterChance = .1f;
	//boost that provides a tile
	float tileBoosterVerticalBoost = .1f;
	/**
	 * A booster vector is a mostly horizontal direction, normalised, scaled to this length, with
	 * tileBoosterVerticalBoost then added upward. For a tile on the left half that gives roughly
	 * (0.149, 0.1, ±0.015), which updateUnits adds to the velocity of any unit touching that tile
	 * on every frame.
	 */
	float tileBoosterForwardBoost = .15f;

	/**
	 * Set per map in placeBattlefield. Tile index i lies in column i % tilesWide and row i /
	 * tilesWide, so on a 10-wide map tile 23 is column 3, row 2.
	 */
	int tilesWide, tilesHigh, totalTiles;
	/**
	 * Every per-tile array is reallocated to totalTiles entries by placeBattlefield on each map
	 * build, so an array reference kept across a rebuild points at discarded data.
	 */
	Vector3f [] tileBoostAccel;
	/**
	 * Once set, updateTiles pulls the tile down with gravity every frame until it passes y = -40,
	 * when tileSpawned is cleared. Falling tiles no longer count as ground for units, as build
	 * tiles for the AI or as targets.
	 */
	boolean [] tileFalling;
	Geometry [] tileGeo;
	/**
	 * A copy of the tile's spawn position that never moves. Ground checks for units use it, while
	 * drawing, lighting and tap hit tests use tilePosition, which changes while a tile falls.
	 */
	Vector3f [] tileGridPosition;
	Material [] tileMat;
	Vector3f [] tilePosition;
	boolean [] tileSpawned;
	/**
	 * Toggled by tapping a tile in target mode and cleared for all tiles by the charge and retreat
	 * buttons; updateInterface copies the set, unfallen tiles into targetList every 60 frames.
	 */
	boolean [] tileTargeted;
	Vector3f [] tileVelocity;

	/**
	 * Centre of the field at ground level; placeBattlefield compares a tile's x against it so
	 * boosters on each half push toward the other half.
	 */
	Vector3f fieldCenter;
	/**
	 * Both equal 2 * tileSize * tile count: map 0, ten tiles by five, gives 40 by 20 world units.
	 */
	float fieldWidth, fieldHeight;

	/**
	 * World points; when a map is built, every tile whose centre lies within holeRadius of one
	 * starts falling, opening gaps in the field.
	 */
	Vector3f [] holePosition;
	float holeRadius;

	/**
	 * A flat 200 by 200 box at the origin that serves only as the target for the tap ray; it is
	 * never attached to a scene node here, so it is never drawn.
	 */
	Geometry gridGeo; // The polygon grid used for player input
	/**
	 * Repositioned every frame in updateInterface so it stays behind whatever the camera faces.
	 */
	Geometry skyGeo;
	Material skyMat;

	/**
	 * Incremented once per frame in updateInterface, also while paused or in the menu. Periodic
	 * work keys off its multiples: 30 frames for AI and booster sparks, 60 for the target list,
	 * 120 for target markers, 300 for the teleporter check and 7200 for AI plan changes.
	 */
	int time; //for periodic update timing (ie, every tenth frame does blah)
	/**
	 * Frames since the last accepted input. Taps only act once it exceeds 20, and after a game
	 * ends a tap only returns to the menu once it exceeds 120.
	 */
	int inputTime;
	/**
	 * Camera shake magnitude; updateInterface caps it at maxShake and lowers it by one per frame,
	 * while heavy unit deaths add 30 and ground explosions add 20.
	 */
	int shake;

	/**
	 * Allocated with totalTiles entries in newGame; only the first currentTargets entries are
	 * current, and a defending unit picks entry (unit slot % currentTargets).
	 */
	Vector3f [] targetList; //these are the points the ai units will try to move toward/hold
	/**
	 * Index of the tile hit by the last command tap, or -1 when the tap met a tile slot that is no
	 * longer spawned.
	 */
	int targetTile;

	/**
	 * Stops the simulation in simpleUpdate only; updateInterface, input handling and camera easing
	 * keep running.
	 */
	boolean gamePaused = false;
	boolean menuOpen = true;
	/**
	 * Second stage of conceding: true while the quit confirmation picture is shown.
	 */
	boolean concedePressed = false;
	/**
	 * 0 is the main menu, 1 new-game setup, 2 duel options and 3 challenges; navigateMenu reads
	 * and changes it and refreshMenuButtons draws the matching buttons.
	 */
	int menuScreen = 0;
	/**
	 * Set together with gamePaused when a game ends; while it is set, the next tap after 120
	 * frames calls endGame.
	 */
	boolean gameOver;

	/**
	 * When true, endGame returns to the challenge screen, and a victory on the highest unlocked
	 * challenge unlocks the next one.
	 */
	boolean challengeGame;

	/**
	 * Index into mapName, skyTexture and the layouts in placeBattlefield; the menus keep it
	 * between 0 and totalMaps - 1.
	 */
	int map = 0;
	int totalMaps = 10;
	/**
	 * Shown on the new-game screen by updateInterface, indexed by map.
	 */
	String [] mapName = new String[] {"BROKEN SKY", "LONG MARCH", "SKY DUEL", "DEEP SPACE", "FIRE FIGHT", "TIGHT ROPE", "STAR WAR", "DEEP BLUE", "DARK STAR", "PALE SKY" };

	/**
	 * mapText carries the map name on the setup screen; messageText carries the status line during
	 * play and the final score afterwards.
	 */
	BitmapText mapText;
	BitmapText messageText;

	/**
	 * Fixed at six options, independent of any count field.
	 *
	 * Index 5 turns on random tile boosters in placeBattlefield.
	 *
	 * Index 3 turns on icy tiles, which use icyUnitDrag.
	 */
	boolean [] duelOption = new boolean[6];

	/**
	 * Every computer player still in the game gains difficulty - 1 money per frame: difficulty 0
	 * takes one away each frame, while difficulty 4 adds three, or 90 every 30 frames.
	 */
	int difficulty = 0;
	/**
	 * Wrap point for the difficulty button on the setup screen.
	 */
	int totalDifficulties = 5;

	/**
	 * Current challenge; the challenge screen steps it from 0 up to challengeUnlocked and then
	 * back to 0.
	 */
	int challenge = 0;
	int totalChallenges = 12;
	/**
	 * These three arrays are sized from totalChallenges at construction and share one index per
	 * challenge. Raising totalChallenges afterwards leaves them at twelve entries.
	 *
	 * These arrays need at least 12 entries, since initInterface writes indices 0 to 11.
	 */
	byte[] challengeRace = new byte[totalChallenges];
	byte[] challengeMap = new byte[totalChallenges];
	//0 = easiest, 4 = hardest
	byte[] challengeDifficulty = new byte[totalChallenges];

	/**
	 * Cycled by the view button through totalViews presets of the tile and unit colour
	 * multipliers.
	 */
	int view = 0;
	int totalViews = 3;

	/**
	 * Multipliers read by updateLighting: the tile one tints tiles near teleporters green or red,
	 * and the unit one strengthens each team's colour on its units.
	 */
	float tileColourIntensity = 1.0f;
	float unitColourIntensity = 1.0f;

	/**
	 * Races chosen in the menus and copied into playerRace by newGame. allyRace and
	 * opponentAllyRace use -1 for an empty seat, which leaves player 2 or player 3 out of the
	 * game.
	 */
	byte playerChosenRace = 1, opponentRace = 2, opponentAllyRace = 0, allyRace = 0;

	/**
	 * Kept as a byte. Changing it after construction leaves the per-player arrays at their first
	 * length.
	 *
	 * Player 0 is the local player: its money, supply and teleporters fill the status message, and
	 * its removal means defeat. Computer income runs for players 1 to 3.
	 */
	byte totalPlayers = 4;

	/**
	 * Number of races; it sizes abilityName, wraps race cycling in the menus and offsets the
	 * right-side spacecraft textures.
	 */
	byte totalRaces = 5;

	/**
	 * Indexed by player. Abilities cost between 1000 and 10000, and the status line shows money
	 * divided by 10.
	 */
	int [] money = new int[totalPlayers];

	/**
	 * Raised by createUnit for each type 9 or 26 unit and lowered by unitDeath for each teleporter
	 * lost. Fortifying changes a unit's type without calling createUnit, so it leaves the count
	 * unchanged.
	 */
	byte [] teleporters = new byte[totalPlayers];

	/**
	 * Indexed by unitTeam rather than by player: unitDeath adds one for the dead unit's team, and
	 * the game-over summary shows deaths[1] as kills and deaths[0] as losses.
	 */
	short [] deaths = new short[totalPlayers];

	//1 = target at will, 2 = defensive, 3 = aggressive, 4 = stand ground
	//0 == defend points, 1==attack enemy, 2==defend own teleporter
	byte [] playerAttackMode = new byte[totalPlayers]; // 0 = target, 1 = charge, 2 = retreat

	/**
	 * Chooses between the left and right spacecraft texture sets and the side from which air
	 * abilities fly in.
	 */
	boolean [] playerOnLeft = new boolean[totalPlayers];

	/**
	 * Ability index, 0 to 6, that a computer player keeps trying to place until useAbility
	 * succeeds; the next one is then drawn from the player's row of aiArray.
	 */
	byte [] playerAIDesiredUnit = new byte[totalPlayers];

	//set when each ai computer player checks its desired units against its actual units and builds them in order of desirability
	byte [] playerAIArray = new byte[totalPlayers];

	/**
	 * Indexes abilityName for player 0's button text and aiArray for computer build plans; newGame
	 * copies it from the menu race choices.
	 */
	byte [] playerRace = new byte[totalPlayers];

	//player 1 and 2 are team 1, player 3 and 4 are team 2
	byte [] playerTeam = new byte[totalPlayers];

	/**
	 * Recomputed from zero every frame by updateInterface from the sizes of the player's spawned
	 * units.
	 */
	short [] playerSupply = new short[totalPlayers];

	/**
	 * Set by newGame and cleared every 300 frames for each player with no teleporters. Player 0
	 * going out means defeat; players 1 and 3 both out means victory.
	 */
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

	/**
	 * Builds are refused once a player's supply reaches this value.
	 *
	 * A unit of radius 0.1 counts 1 supply, so 150 is a total radius of about 15. A computer
	 * player at or above it uses ability 7 instead of placing units.
	 */
	int maxSupply = 150;

	//how many buttons can be displayed at once
	byte totalButtons = 8;

	/**
	 * Tapping the selected button again returns it to -2, and a successful useAbility for player 0
	 * also resets it to -2.
	 */
	short buttonSelected = 0; // -2 = nothing selected, -1 = target button, 0+ = ability button

	/**
	 * Rows are races and columns are button indices; initInterface fills all five rows, with
	 * columns 6 and 7 shared by every race.
	 */
	String [][] abilityName;

	/**
	 * Parent for the in-game command buttons and text; newGame attaches it to guiNode and the menu
	 * paths detach it, so these controls show and hide together.
	 */
	Node gameNode;

	/**
	 * Frames for which the view and zoom buttons stay darkened after a press.
	 */
	short buttonDepressionPeriod;

	/**
	 * Eight ability buttons; newGame loads race-specific pictures for the first six and fixed
	 * pictures for the conduit and orbital buttons.
	 */
	Picture [] button;
	/**
	 * Pixel values computed in initInterface from the 1080 by 1920 design layout.
	 */
	short buttonSize;
	short buttonX, buttonY; //position of first button
	short buttonXSpacing, buttonYSpacing; //offset between consecutive buttons

	/**
	 * Full-screen picture used for the menus and the victory and defeat screens; updateInterface
	 * attaches it whenever the menu is open or the game is over.
	 */
	Picture UI;

	Picture chargeButton;
	/**
	 * Pixel values already scaled from the design layout in initInterface, so the tap test
	 * compares against them directly.
	 */
	short chargeButtonSize, chargeButtonX, chargeButtonY;

	Picture retreatButton;
	short retreatButtonSize, retreatButtonX, retreatButtonY;

	Picture targetButton;
	short targetButtonSize, targetButtonX, targetButtonY;

	Picture viewButton;
	/**
	 * Counts down one per frame from buttonDepressionPeriod after a press.
	 */
	short viewButtonTimer;
	/**
	 * Kept in 1080 by 1920 design units and scaled to the screen at each use, unlike the command
	 * button fields.
	 */
	short viewButtonX, viewButtonXSize, viewButtonY, viewButtonYSize;

	Picture zoomButton;
	short zoomButtonTimer;
	/**
	 * Same design units as the view button fields; the zoom tap test scales them the same way.
	 */
	short zoomButtonX, zoomButtonXSize, zoomButtonY, zoomButtonYSize;

	/**
	 * Shown only while paused; tapping the concede picture toggles quitButton, and tapping the
	 * quit picture ends the game as a defeat.
	 */
	Picture concedeButton;
	Picture pauseButton;
	Picture quitButton;

	/**
	 * Counts concessions down from 3; reaching 0 raises displayAd and starts again at 3.
	 */
	int concedeAdCounter;

	/**
	 * Six buttons in a two-column grid, shared by the setup and duel-option screens.
	 */
	int menuButtons;
	Picture [] menuButton;
	Node menuNode;
	/**
	 * Design coordinates in the 1080 by 1920 layout, measured from the bottom-left corner like the
	 * GUI node.
	 */
	float [] menuButtonX;
	float [] menuButtonY;

	float menuButtonSize;

	/**
	 * Two challenge buttons: the challenge picture and the player race picture.
	 */
	int challengeButtons;
	Picture [] challengeButton;
	Node challengeNode;
	float [] challengeButtonX;
	float [] challengeButtonY;
	float challengeButtonSize;

	/**
	 * Added to velocities each frame: effects take it once, while falling units and units in the
	 * air take four times this value.
	 */
	Vector3f gravity;

	/**
	 * With shake at its cap of 60 and intensity 0.01, updateInterface offsets the camera by up to
	 * ±0.3 units in x and y.
	 */
	int maxShake;
	float shakeIntensity;

	boolean cameraFollow;
	/**
	 * Scales the zoom offsets when they are built in the constructor.
	 */
	float cameraRange;

	/**
	 * Index into cameraOffset, advanced by the zoom button and wrapped at the array length.
	 */
	int currentCameraZoom;

	//the position of the camera relative to the target
	Vector3f [] cameraOffset;

	float cameraAccel;
	//direction from the camera to the target
	Vector3f cameraDirection;
	Vector3f cameraUp;
	/**
	 * The point the camera centres on. Battlefield taps, the menu backdrop and the tutorial move
	 * it, updateInterface clamps it inside the field, and playSound only plays sounds within 20
	 * units of it.
	 */
	Vector3f targetPosition;
	/**
	 * Eased each frame toward targetPosition plus the current zoom offset by a tenth of the
	 * remaining gap.
	 */
	Vector3f cameraPosition;

	Vector3f targetVelocity;
	float targetDrag;
	float targetAccel;
	/**
	 * Margin kept between targetPosition and the east, west and north field edges, also used to
	 * find the camera tilt zones.
	 */
	float edgeBuffer;

	float cameraXOffset;
	float cameraXOffsetMax, cameraXOffsetAccel;

	/**
	 * Three tilt components, clamped to ±cameraTiltMax and moved one cameraTiltDecay step toward
	 * zero each frame; scaled by cameraTiltScale they bend the view direction, so a full tilt of
	 * 80 shifts it by 0.08.
	 */
	int [] cameraTilt;
	float cameraTiltScale;
	int cameraTiltDecay;
	int cameraTiltMax;
	int cameraTiltGrowth;

	/**
	 * Number of valid targetList entries, rebuilt every 60 frames.
	 */
	int currentTargets; //how many targets are in use by the current spawn group

	/**
	 * Sprite sets for effects; createEffect picks the array from the effect type and the entry
	 * from its texture argument.
	 */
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

	/**
	 * Fixed pool size; createEffect drops a request without notice when every slot is in use.
	 */
	int maxEffects;

	/**
	 * Per-effect arrays, all indexed by effect slot and filled by createEffect.
	 */
	Vector3f[] effectPosition;
	Vector3f[] effectVelocity;
	Vector3f[] effectAccel;
	float [] effectSize;
	Geometry [] effectGeo;
	Material [] effectMat;
	boolean [] effectHits;
	boolean [] effectSpawned;
	/**
	 * Counts frames down; the effect fades once it reaches effectFade and is removed at its next
	 * phase frame after reaching zero.
	 */
	short [] effectLife;
	short [] effectFade;
	short [] effectStartLife;
	byte [] effectType;
	/**
	 * Team of the effect, or -1 for purely visual effects; hit tests only touch units whose team
	 * differs.
	 */
	byte [] effectTeam;
	byte [] effectDamage;
	/**
	 * Texture index within the type's array; for aircraft, updateEffects also uses it to choose
	 * the behaviour.
	 */
	byte [] effectTexture;
	/**
	 * Contact distance added to a unit's size for hits, or the engagement range for aircraft and
	 * fire.
	 */
	float [] effectRadius;
	/**
	 * Directed effects are turned to point along their velocity.
	 */
	boolean [] effectDirected;
	/**
	 * Bounded effects start fading once they leave the field plus a one-tile margin.
	 */
	boolean [] effectBounded;
	/**
	 * For bombs and bullets, the chance of bouncing on reaching the ground; for fire, a zero value
	 * also turns the sprite 270 degrees at creation.
	 */
	float [] effectBounce;
	float [] effectRotation;
	/**
	 * Slot index modulo effectUpdatePeriod, so with a period of 5 a fifth of the effects do their
	 * slower work on any frame.
	 */
	byte [] effectPhase;
	//affected tiles will be damaged every n updates
	byte effectUpdatePeriod;

	//fire is an esoteric effect since it animates then is just an area that units and tiles periodically burn from
	//cycle will end when the tile below it is destroyed
	int firePeriod; //how often fire does its damage
	int fireDamage; //fire damage

	/**
	 * Units run steering, targeting and health checks once every 30 frames, on their own phase
	 * frame.
	 */
	byte unitUpdatePeriod;

	/**
	 * Length in frames of the walking sway cycle; unitSwagScale sets how far each step tilts the
	 * sprite.
	 */
	byte unitSwagPeriod;
	float unitSwagScale;

	/**
	 * Number of unit types. Each type has eight sprites: 0 and 1 standing, 2 to 5 walking and 6
	 * and 7 attacking, with even indices facing right and odd ones facing left.
	 */
	byte unitTypes;
	//how many different texture files used to build the units, and how many textures per file
	byte unitSprites;

	/**
	 * Velocity multiplier applied each frame while a unit touches a tile.
	 */
	float unitDrag; //used after the ball hits a tile
	/**
	 * Used instead of unitDrag when duel option 3 is on; 0.995 keeps about 86 percent of a slide
	 * after 30 frames, against about 21 percent with 0.95.
	 */
	float icyUnitDrag; //used on icy tiles
	/**
	 * Set to 6 * tileSize, 12 units: the radius around a teleporter within which its owner may
	 * build, within which the AI tries tiles, and within which updateLighting tints tiles.
	 */
	float teleportRange;

	//stores one dimensional animation sprite arrays for every unit type
	Texture [][] unitTexture;

	/**
	 * Wide types get a box twice as wide as it is tall.
	 */
	boolean [] unitTextureWide;
	//if true then this unit type does nothing but remain in one position continuously
	boolean [] unitTypePeriodic; //true if unit type exhibits periodic behaviour

	/**
	 * Fixed pool size; createUnit ignores requests once all 200 slots are spawned.
	 */
	short maxUnits;

	/**
	 * Rewritten on each phase frame from the owner's attack mode.
	 */
	Vector3f[] unitTarget; //the unit will try to move toward this point unless in range of another
	Vector3f[] unitPosition; //current position
	/**
	 * Collects gravity, booster and separation pushes and is added to the position every frame.
	 */
	Vector3f[] unitVelocity;
	//direction that the unit is facing
	Vector3f[] unitDirection; //must be normalized
	float [] unitSpeed; //multiplier for the unit direction
	/**
	 * Half-extent of the unit's square sprite; it also serves as contact radius for hits and
	 * spacing and as the basis of supply.
	 */
	float [] unitSize; //NOT radius
	// the distance from the unit position that units must be within to be considered in contact with it
	float [] unitPath;
	//0 = neutral, 1 = player in game team 0, 2 = player in game team 1, 3 = player in game team2, 4 = player 1, 5 = player 2, 6 = player 3, 7 = player 4
	byte [] unitTeam;
	//which player owns this unit
	byte [] unitPlayer;
	/**
	 * Index 0 to 27 into the stat table in createUnit and the attack table in unitAttack.
	 */
	byte [] unitType; //what unit
	//the time that the unit has run out for, for example if it gets updated every 2 ticks, it will give a period of either 1 or 2 ticks when the unit is updated
	byte [] unitPhase; //what cycle tick it does its bookkeeping on (spreads load)
	//the phase within the walk cycle of the unit, cycle of 2
	byte [] unitWalkPhase; //used for switching walking textures
	//the index number of the texture currently being used by the unit
	byte [] unitCurrentTexture;
	//the index number of the texture that the unit is changed to use next, used for border cases such as when the unit is moving exactly East-West
	byte [] unitNewTexture;
	//counts down when the unit changes direction to perform a swag move
	short [] unitSwagTimer;
	/**
	 * Set on phase frames; while true the unit advances by unitSpeed along unitDirection every
	 * frame.
	 */
	boolean [] unitMove; //whether the unit should move or not
	boolean [] unitAttacking; //if the unit is currently attacking
	/**
	 * Once set, steering stops and the unit only falls; unitDeath removes it when it drops below y
	 * = 0 with a tile recorded under it, or below y = -20.
	 */
	boolean [] unitFalling; //if the unit is currently falling off the map
	//if false then the unit must fall when there's nothing under it if above ground
	boolean [] unitFlying;
	//if true then unit hits things it falls through
	boolean [] unitHeavy; //if the unit pushes through crowds and not the other way 'round
	//if building then damaged when out of range, and doesn't convert the planet it's on after range runs out
	boolean [] unitBuilding; //if a unit doesn't move, just holds position
	//if true then this unit is textured as a teleporter
	boolean [] unitTeleporter; //units move toward or defend teleporters
	//if true then keeps affecting the tile under it even when out of range due to falling
	boolean [] unitBurning; //true if on fire
	/**
	 * Radians per frame turned about z while the unit falls.
	 */
	float [] unitSpin; //always start at 0 if you're standing up
	byte [] unitDamage;
	Geometry [] unitGeo;
	Material [] unitMat;
	/**
	 * Marks a slot in use; free slots keep the values they last held.
	 */
	boolean [] unitSpawned;
	/**
	 * Frames between attacks; after each attack unitAttackTimer is reset to it.
	 */
	short [] unitCooldown; //global number of cycles the unit has to wait between attacks
	/**
	 * Counts down every frame; attacks and moves wait until it reaches zero, and the bobbing
	 * animation uses it as its phase.
	 */
	int [] unitAttackTimer; //current cooldown time
	/**
	 * Checked on phase frames; zero or less starts the death fall.
	 */
	short [] unitHealth; //initialized per unit
	//initialised for each unit to player's default range, which will be the base range of the unit type unless upgrades have been bought
	float [] unitRange; //this is the range where units will stop and attack
	/**
	 * Values 0, 1 and 2 make playSound use sound 3, 0 and 6 respectively.
	 */
	byte [] unitDeathSound; //direct number of which death sound to play
	/**
	 * -1 when no unfallen tile lies under the unit.
	 */
	short [] unitTileBelow;

	//defines how much unit illumination to use, and how quickly to move from one illumination value to the next
	//0 = destination glowness, 1 = current glowness
	short [][] unitGlow; //three element array for the rgb indices
	/**
	 * Set to unitMaxTransparency at spawn and lowered by one per frame; alpha is 1 - value / 60,
	 * so a new unit fades in over 60 frames.
	 */
	short [] unitTransparency;
	/**
	 * Glow at its cap of 60 adds 1.2 to a colour channel.
	 */
	float unitGlowScale;
	short unitMaxGlow, unitMaxTransparency;
	/**
	 * Base colour per unit, refreshed a few units at a time by updateLighting.
	 */
	Vector3f [] unitIllumination; //values to parallel the glow values above

	//tiles and units lighting animation rate and phase
	short unitLightingRate, unitLightingPhase;
	/**
	 * Units and tiles refreshed per frame by updateLighting, and the slot it resumes from: at 5
	 * units per frame, 200 slots are covered every 40 frames.
	 */
	short tileLightingRate, tileLightingPhase;

	/**
	 * Within this distance of the nearest team-0 unit, lighting is at full strength; beyond it,
	 * intensity is lightingScale divided by the distance, so 6 units away gives 0.5.
	 */
	float lightingScale;

	/**
	 * Two ships per player, placed behind each side of the field.
	 */
	int totalSpaceShips;

	Geometry[] spaceGeo;
	Material[] spaceMat;
	/**
	 * Owner of each ship slot; only ships of players in the game are shown.
	 */
	int[] spaceshipPlayer;
	Vector3f[] spaceshipPosition;
	/**
	 * Half-extent of each spaceship quad.
	 */
	float spaceShipSize;

	/**
	 * Sky quad half-size, its distance behind the camera along the view direction, and its largest
	 * sideways shift.
	 */
	float skySize, skyDepth, skyMaxXOffset;

	/**
	 * Single beep used for every interface tap, pitched at random each time.
	 */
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
	/**
	 * Lets at most one playSound per frame through; updateInterface clears it at the end of each
	 * frame.
	 */
	boolean soundPlayed;

	/**
	 * Shared source for all random choices in the game.
	 */
	Random random;

	/**
	 * Builds the fixed-size arrays and constants before jMonkeyEngine starts; no assets are loaded
	 * here, because initObjects and initSound do that once assetManager is available.
	 */
	public Main() {
		abilityName = new String[totalRaces][totalButtons];
		gameNode = new Node();
		buttonDepressionPeriod = 20;
		button = new Picture[totalButtons];

		menuButtons = 6;
		menuButton = new Picture[menuButtons];
		menuNode = new Node();
		// Design coordinates of the six setup buttons: two columns at x 100 and 680, rows at y
		// 380, 830 and 1280 from the bottom.
		menuButtonX = new float[]{100.0F, 680.0F, 100.0F, 680.0F, 100.0F, 680.0F};
		menuButtonY = new float[]{380.0F, 380.0F, 830.0F, 830.0F, 1280.0F, 1280.0F};
		menuButtonSize = 300.0F;
		challengeButtons = 2;
		// Sized with menuButtons, so only the first two of its six slots are filled by
		// initInterface.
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
		// tilesWide is still 0 here, so the camera starts at the origin; placeBattlefield later
		// moves it to the middle left teleporter.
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
		// 6 * tileSize gives 12 world units, three tile widths.
		teleportRange = 6.0F * tileSize;
		unitTexture = new Texture[unitTypes][unitSprites];
		// Only types 22 and 24 are marked wide.
		unitTextureWide = new boolean[]{false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, true, false, true, false,
				false, false};
		// Types 6, 9 and 26 are marked periodic; updateUnits gives them their spawning or income
		// behaviour.
		unitTypePeriodic = new boolean[]{false, false, false, false, false, false, true, false, false, true, false,
				false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				true, false};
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
		unitAttackTimer = new int[maxUnits];
		unitHealth = new short[maxUnits];
		unitRange = new float[maxUnits];
		unitDeathSound = new byte[maxUnits];
		unitTileBelow = new short[maxUnits];
		// Three glow values per unit, for red, green and blue.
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
		// Ships 0 and 1 belong to player 0, 2 and 3 to player 1, and so on.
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
		// Starts the concede count so the third concession raises displayAd.
		concedeAdCounter = 3;

		// Handles all touch/mouse input: menu, pause/concede, command buttons, view/zoom and the battlefield
		analogListener = new AnalogListener() {
			// Handles the held left button. With the menu open, taps go to navigateMenu; during
			// play, tap positions are tested against each control in turn and fall through to the
			// battlefield only if none matched; after the game ends, a tap more than 120 frames
			// later calls endGame. Button highlighting is then refreshed on every call.
			@Override
			public void onAnalog(String name, float intensity, float tpf) {
				// Only the "Mouse" mapping is registered for this listener, so this test always
				// passes in practice.
				if (name.equals("Mouse")) {
					if (menuOpen) {
						// Resetting inputTime here means a held press opens at most one menu
						// action per 21 frames.
						if (inputTime > 20) {
							inputTime = 0;
							navigateMenu();
						}
					} else if (!gameOver) {
						// Cursor position in screen pixels from the bottom-left corner, the same
						// space as the GUI pictures.
						Vector2f click2d = inputManager.getCursorPosition();
						boolean buttonPressed = false;
						// While paused, the concede picture and the quit picture are hit-tested
						// before the regular controls.
						if (gamePaused) {
							// Concede region: design x 780 to 1080, y 120 to 220, the same
							// rectangle as concedeButton.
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
								// Set even when the debounce rejects the tap, so a held press on a
								// button never falls through to the battlefield.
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
								// The defeat screen is attached by updateInterface because
								// gameOver is now set.
								UI.setImage(assetManager, "Textures/buttons/defeat.png", true);
								concedeButton.removeFromParent();
								quitButton.removeFromParent();
								// Every third concession raises displayAd.
								concedeAdCounter--;
								if (concedeAdCounter <= 0) {
									displayAd = true;
									concedeAdCounter = 3;
								}
							}
						}
						// Target button: entering target mode also sets attack mode 0, so units
						// move to defend targeted tiles.
						if (click2d.x > targetButtonX
								&& click2d.x < targetButtonX + targetButtonSize
								&& click2d.y > targetButtonY
								&& click2d.y < targetButtonY + targetButtonSize) {
							if (inputTime > 20) {
								playerAttackMode[0] = 0;
								playUISound(3);
								// Pressing the target button while already in target mode leaves
								// it.
								if (buttonSelected == -1) {
									buttonSelected = -2;
								} else {
									buttonSelected = -1;
								}
								inputTime = 0;
							}
							buttonPressed = true;
						}
						// Charge button: attack mode 1 sends units at enemy teleporters, so all
						// tile targets are dropped.
						if (click2d.x > chargeButtonX
								&& click2d.x < chargeButtonX + chargeButtonSize
								&& click2d.y > chargeButtonY
								&& click2d.y < chargeButtonY + chargeButtonSize) {
							if (inputTime > 20) {
								playUISound(3);
								playerAttackMode[0] = 1;
								inputTime = 0;
								for (int i = 0; i < totalTiles; i++) {
									tileTargeted[i] = false;
								}
								buttonSelected = -2;
							}
							buttonPressed = true;
						}
						// Retreat button: attack mode 2 pulls units back to their own teleporter,
						// and tile targets are dropped as for charge.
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
						// Ability buttons sit in one row, each buttonXSpacing further right; at
						// width 1080, button 3 spans x 408 to 536.
						while (i < totalButtons) {
							// Any coordinate outside this button's square moves on to the next
							// index.
							if (!(click2d.x > buttonX + buttonXSpacing * i) || !(click2d.x
									< buttonX + buttonSize + buttonXSpacing * i)
									|| !(click2d.y > buttonY + buttonYSpacing * i) || !(click2d.y
									< buttonY + buttonSize + buttonYSpacing * i)) {
								i++;
								continue;
							}
							// Selecting the already selected button clears the selection.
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
							// Only one ability button can match a tap.
							break;
						}
						// View button
						if (click2d.x > settings.getWidth() * 0 / 1080
								&& click2d.x < settings.getWidth() * 300 / 1080
								&& click2d.y > settings.getHeight() * 0 / 1920
								&& click2d.y < settings.getHeight() * 100 / 1920) {
							if (inputTime > 20) {
								view++;
								playUISound(3);
								// Wraps after the last preset, so the presets repeat 0, 1, 2, 0.
								if (view == totalViews) {
									view = 0;
								}
								// Presets: view 0 slightly brightens tiles, view 1 also
								// strengthens unit team colours, and view 2 shows both plain.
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
								// Starts the darkened look that updateInterface keeps for
								// buttonDepressionPeriod frames.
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
								// Wraps after the third zoom level.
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
								// Unpausing hides both the concede and the quit pictures and
								// clears the concede stage.
								if (gamePaused) {
									gamePaused = false;
									concedeButton.removeFromParent();
									quitButton.removeFromParent();
									concedePressed = false;
									pauseButton.getMaterial()
											.setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
								} else {
									// Pausing shows the concede picture at full brightness and
									// dims the pause button.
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
							// Unprojecting the cursor at depth 0 and at depth 1 gives points on
							// the near and far planes; their difference is the ray direction
							// through the cursor.
							Vector3f click3d = cam.getWorldCoordinates(new Vector2f(click2d.x, click2d.y),
									0.0F);
							Vector3f dir = cam.getWorldCoordinates(new Vector2f(click2d.x, click2d.y), 1.0F)
									.subtract(click3d);
							Ray ray = new Ray(click3d, dir);
							// Only gridGeo is tested, so the contact point always lies on the y =
							// 0 plane.
							gridGeo.collideWith(ray, results);
							if (results.size() > 0 && inputTime > 20) {
								// With nothing selected, the tap moves the camera target.
								if (buttonSelected == -2) {
									// Move the camera target, kept inside the field
									targetPosition.set(results.getClosestCollision().getContactPoint());
									// The clamp here keeps x within 0 to fieldWidth and z within 0
									// to fieldHeight + 2 * tileSize; updateInterface applies
									// tighter limits afterwards.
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
									// While the camera is dragged, a small interface marker
									// appears under the target every tenth frame.
									if (time % 10 == 0 && !gamePaused) {
										createEffect(false, tileSize * 0.5F,
												targetPosition, Vector3f.ZERO,
												Vector3f.ZERO, 30, 1, 7, 0, 0, 0.0F, false, 0.0F, 0.0F);
									}
									// Setting 20 rather than 0 lets the very next frame pass the
									// debounce, so a held finger drags the camera smoothly.
									inputTime = 20;
								} else {
									// With an ability or target mode selected, the tap is resolved
									// to a tile.
									inputTime = 0;
									for (i = 0; i < totalTiles; i++) {
										// The test uses each tile's current position within
										// ±tileSize, so a tile that has fallen away no longer
										// matches.
										if (results.getClosestCollision().getContactPoint().x
												< tilePosition[i].x + tileSize
												&& results.getClosestCollision().getContactPoint().x
												> tilePosition[i].x - tileSize
												&& results.getClosestCollision().getContactPoint().z
												< tilePosition[i].z + tileSize
												&& results.getClosestCollision().getContactPoint().z
												> tilePosition[i].z - tileSize) {
											// A matching slot that is no longer spawned gives
											// targetTile = -1 and ends the search.
											if (tileSpawned[i]) {
												targetTile = i;
												// Target mode toggles the tile's target flag and
												// then leaves target mode.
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
												// The ability is aimed at the tile centre, not the
												// exact contact point, and uses player 0's race.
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
						// endGame returns to the menu; the finished board stays as it is.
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
					// The target button is bright in target mode, green while any spawned tile is
					// targeted, and greyed otherwise.
					if (buttonSelected == -1) {
						targetButton.getMaterial().setColor("Color", new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F));
					} else {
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
					// The selected ability button is darkened; all others are shown at full
					// colour.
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
		// No sound has been played before the first frame.
		soundPlayed = false;
	}

	/**
	 * Creates the application, keeps it in the static field and starts the engine, which then
	 * calls simpleInitApp.
	 */
	public static void main(String[] args) {
		app = new Main();
		app.start(); 
	}

	/**
	 * Order matters: initInterface creates the pictures and the font Tutorial needs, initObjects
	 * creates the pooled geometry that createUnit and createEffect fill, and initSound loads the
	 * clips. newGame then builds a first battle, and setUpMainMenu replaces it with the backdrop
	 * battle behind the main menu. On the first call totalTiles is 0, so the tile loops in
	 * clearAllObjects and placeBattlefield skip the still-empty tile arrays.
	 */
	@Override
    public void simpleInitApp() {
		stateManager.attach(screenShotState = new ScreenshotAppState());
		initInterface();
		initObjects();
		initSound();
		newGame();
		
		setUpMainMenu();
	}

	/**
	 * Builds the menu backdrop: a fresh battle on map 2 at the widest zoom, with every seat funded
	 * and charging. Because menuOpen is set, simpleUpdate also runs the AI for player 0 and keeps
	 * the camera over a team-0 unit.
	 */
	private void setUpMainMenu(){
		currentCameraZoom = 2;
		map = 2;
		
		// These random races only preselect the menu choices; playerRace, copied by newGame
		// earlier, is not changed here.
		playerChosenRace = (byte) random.nextInt(totalRaces);
		opponentRace = (byte) random.nextInt(totalRaces);
		
		targetPosition.set(5,0,5);
		menuOpen = true;
		byte a = 0;
		// Teleporter counts are zeroed before placeBattlefield, because createUnit adds one for
		// each teleporter it spawns.
		while (a < totalPlayers) {
			money[a] = 1000;
			deaths[a] = 0;
			teleporters[a] = 0;
			playerAttackMode[a] = 1;
			playerAIDesiredUnit[a] = 0;
			a++;
		}
		// All units and effects are removed before placeBattlefield builds the new field and
		// spawns fresh teleporters.
		clearAllObjects();
		placeBattlefield();
		
		// The main menu picture is attached every frame by updateInterface while menuOpen is true.
		UI.setImage(assetManager, "Textures/buttons/main.png", true);
		menuScreen = 0;
		inputTime = 0;
		a = 0;
		// The ability buttons and in-game controls are hidden while the menu is shown.
		while (a < totalButtons) {
			button[a].removeFromParent();
			a++;
		}
		gameNode.removeFromParent();
		concedeButton.removeFromParent();
		quitButton.removeFromParent();
		
		// A running tutorial is stopped so its text does not scroll over the menu.
		if (tutorial.active) {
			tutorial.stop();
		}
	}

	/**
	 * Creates every GUI picture and text object, registers the left-button mapping, and fills the
	 * challenge table and ability names. Positions are written in a 1080 by 1920 design layout and
	 * scaled by the real screen size.
	 */
	private void initInterface() {
		time = 0;
		shake = 0;
		
		setDisplayStatView(false);
		setDisplayFps(false);
		// The fly camera is turned off so updateInterface alone moves the camera.
		flyCam.setEnabled(false);
	    // A custom font replaces the default GUI font; messageText, mapText and the tutorial text
	    // all use it.
	    guiFont = assetManager.loadFont("Interface/font.fnt");

	    inputManager.setCursorVisible(false); //hide the cursor
	    // The left mouse button, which on touch devices is the tap, is the only input mapping.
	    inputManager.addMapping("Mouse", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
	    inputManager.addListener(analogListener, "Mouse");
	    
	    // Covers the whole screen; its picture changes between menu, victory and defeat art.
	    UI = new Picture("Menu");
	    UI.setWidth(settings.getWidth() * 1080 / 1080);
	    UI.setHeight(settings.getHeight() * 1920 / 1920);
	    UI.setImage(assetManager, "Textures/buttons/main.png", true);
	    UI.setPosition(0, 0);
	    
	    // Integer arithmetic truncates: at width 720, 720 * 256 / 1080 gives 170 pixels.
	    targetButtonSize = (short) (settings.getWidth() * 256 / 1080);
		targetButtonX = (short) (settings.getWidth() * 0 / 1080);
		targetButtonY = (short) (settings.getHeight() * 1520 / 1920);
		
		chargeButtonSize = (short) (settings.getWidth() * 256 / 1080);
		chargeButtonX = (short) (settings.getWidth() * 256 / 1080);
		chargeButtonY = (short) (settings.getHeight() * 1520 / 1920);
		
		retreatButtonSize = (short) (settings.getWidth() * 256 / 1080);
		retreatButtonX = (short) (settings.getWidth() * 512 / 1080);
		retreatButtonY = (short) (settings.getHeight() * 1520 / 1920);
	    
	    targetButton = new Picture("Menu");
	    targetButton.setWidth(targetButtonSize);
	    targetButton.setHeight(targetButtonSize);
	    targetButton.setImage(assetManager, "Textures/buttons/target.png", true);
	    targetButton.setPosition(targetButtonX, targetButtonY);
	    // The three command buttons live under gameNode and so appear only during play.
	    gameNode.attachChild(targetButton);
	    
	    chargeButton = new Picture("Menu");
	    chargeButton.setWidth(chargeButtonSize);
	    chargeButton.setHeight(chargeButtonSize);
	    chargeButton.setImage(assetManager, "Textures/buttons/charge.png", true);
	    chargeButton.setPosition(chargeButtonX, chargeButtonY);
	    gameNode.attachChild(chargeButton);
	    
	    retreatButton = new Picture("Menu");
	    retreatButton.setWidth(retreatButtonSize);
	    retreatButton.setHeight(retreatButtonSize);
	    retreatButton.setImage(assetManager, "Textures/buttons/retreat.png", true);
	    retreatButton.setPosition(retreatButtonX, retreatButtonY);
	    gameNode.attachChild(retreatButton);
	    
	    
	    // At width 1080 the buttons are 128 wide every 134 pixels starting at x 6, so all eight
	    // fit between 6 and 1072.
	    buttonSize = (short) (settings.getWidth() * 128 / 1080);
	    buttonX = (short) (settings.getWidth() * 6 / 1080);
	    buttonY = (short) (settings.getHeight() * 1786 / 1920);
	    buttonXSpacing = (short) (settings.getWidth() * 134 / 1080);
	    // Zero vertical spacing puts all ability buttons in one row.
	    buttonYSpacing = (short) (settings.getHeight() * 0 / 1920);
	    messageText = new BitmapText(guiFont, false);
	    messageText.setColor(new ColorRGBA(1f, 1f, 0f, 1f));
	    gameNode.attachChild(messageText);
	    
	    mapText = new BitmapText(guiFont, false);
	    mapText.setColor(new ColorRGBA(1f, 1f, 0f, 1f));
	    gameNode.attachChild(mapText);
	    // Ability buttons are only positioned here; newGame loads their pictures and attaches
	    // them.
	    byte a = 0;
	    while (a < totalButtons) {
	    	button[a] = new Picture("Jet");
	    	button[a].setWidth(buttonSize);
	    	button[a].setHeight(buttonSize);
	    	button[a].setPosition(buttonX + buttonXSpacing * a, buttonY + buttonYSpacing * a);
	    	a++;
	    }
	    
	    a = 0;
	    // Menu buttons use float arithmetic, so their scaled positions are not truncated.
	    while (a < menuButtons) {
	    	menuButton[a] = new Picture("Menu");
	    	menuButton[a].setWidth(menuButtonSize * settings.getWidth() / 1080);
	    	menuButton[a].setHeight(menuButtonSize * settings.getHeight() / 1920);
	    	menuButton[a].setPosition(menuButtonX[a] * settings.getWidth() / 1080, menuButtonY[a] * settings.getHeight() / 1920);
	    	menuNode.attachChild(menuButton[a]);
	    	a++;
	    }
	    a = 0;
	    // Only the two challenge buttons are created.
	    while (a < challengeButtons) {
	    	challengeButton[a] = new Picture("Menu");
	    	challengeButton[a].setWidth(challengeButtonSize * settings.getWidth() / 1080);
	    	challengeButton[a].setHeight(challengeButtonSize * settings.getHeight() / 1920);
	    	challengeButton[a].setPosition(challengeButtonX[a] * settings.getWidth() / 1080, challengeButtonY[a] * settings.getHeight() / 1920);
	    	challengeNode.attachChild(challengeButton[a]);
	    	a++;
	    }
	    // Concede sits directly above the pause button on the right edge.
	    concedeButton = new Picture("Menu");
	    concedeButton.setWidth(settings.getWidth() * 300 / 1080);
	    concedeButton.setHeight(settings.getHeight() * 100 / 1920);
	    concedeButton.setImage(assetManager, "Textures/buttons/concede.png", true);
	    concedeButton.setPosition(settings.getWidth() * 780 / 1080, settings.getHeight() * 120 / 1920);
	    // Quit is a large central picture, 600 by 600 design units.
	    quitButton = new Picture("Menu");
	    quitButton.setWidth(settings.getWidth() * 600 / 1080);
	    quitButton.setHeight(settings.getHeight() * 600 / 1920);
	    quitButton.setImage(assetManager, "Textures/buttons/quit.png", true);
	    quitButton.setPosition(settings.getWidth() * 240 / 1080, settings.getHeight() * 660 / 1920);
	    
	    // View and zoom sizes stay in design units and are scaled at every use.
	    viewButtonXSize = 300;
	    viewButtonYSize = 100;
	    viewButtonX = 0;
	    viewButtonY = 0;
	    viewButtonTimer = 0;
	    viewButton = new Picture("Menu");
	    viewButton.setWidth(viewButtonXSize * settings.getWidth() / 1080);
	    viewButton.setHeight(viewButtonYSize * settings.getHeight() / 1920);
	    viewButton.setImage(assetManager, "Textures/buttons/game0.png", true);
	    viewButton.setPosition(viewButtonX * settings.getWidth() / 1080, viewButtonY * settings.getHeight() / 1920);
	    
	    pauseButton = new Picture("Menu");
	    pauseButton.setWidth(settings.getWidth() * 300 / 1080);
	    pauseButton.setHeight(settings.getHeight() * 100 / 1920);
	    pauseButton.setImage(assetManager, "Textures/buttons/game1.png", true);
	    pauseButton.setPosition(settings.getWidth() * 780 / 1080, settings.getHeight() * 0 / 1920);
	    
	    zoomButtonXSize = 300;
	    zoomButtonYSize = 100;
	    zoomButtonX = 390;
	    zoomButtonY = 0;
	    zoomButtonTimer = 0;
	    zoomButton = new Picture("Menu");
	    zoomButton.setWidth(zoomButtonXSize * settings.getWidth() / 1080);
	    zoomButton.setHeight(zoomButtonYSize * settings.getHeight() / 1920);
	    zoomButton.setImage(assetManager, "Textures/buttons/game2.png", true);
	    zoomButton.setPosition(zoomButtonX * settings.getWidth() / 1080, zoomButtonY * settings.getHeight() / 1920);
	    
	    // Challenge table: opponent race, map and difficulty for challenges 0 to 11, with
	    // difficulty rising from 1 to 3 in blocks of four.
	    challengeRace[0] = 1;
	    challengeMap[0] = 0;
	    challengeDifficulty[0] = 1;
	    
	    challengeRace[1] = 4;
	    challengeMap[1] = 6;
	    challengeDifficulty[1] = 1;
	    
	    challengeRace[2] = 0;
	    challengeMap[2] = 0;
	    challengeDifficulty[2] = 1;
	    
	    challengeRace[3] = 3;
	    challengeMap[3] = 6;
	    challengeDifficulty[3] = 1;
	    
	    challengeRace[4] = 2;
	    challengeMap[4] = 1;
	    challengeDifficulty[4] = 2;
	    
	    challengeRace[5] = 0;
	    challengeMap[5] = 1;
	    challengeDifficulty[5] = 2;
	    
	    challengeRace[6] = 3;
	    challengeMap[6] = 1;
	    challengeDifficulty[6] = 2;
	    
	    challengeRace[7] = 0;
	    challengeMap[7] = 1;
	    challengeDifficulty[7] = 2;
	    
	    challengeRace[8] = 2;
	    challengeMap[8] = 2;
	    challengeDifficulty[8] = 3;
	    
	    challengeRace[9] = 0;
	    challengeMap[9] = 2;
	    challengeDifficulty[9] = 3;
	    
	    challengeRace[10] = 1;
	    challengeMap[10] = 2;
	    challengeDifficulty[10] = 3;
	    
	    challengeRace[11] = 3;
	    challengeMap[11] = 2;
	    challengeDifficulty[11] = 3;
	    
	    // Created after guiFont has been replaced, since its constructor reads the font.
	    tutorial = new Tutorial();
	    
	    // Buttons 6 and 7 mean the same for every race, matching the race-independent handling of
	    // abilities 6 and 7 in useAbility.
	    a = 0;
		while (a < totalRaces) {
			abilityName[a][6] = "BUILD CONDUIT";
			abilityName[a][7] = "ORBITAL STRIKE";
			a++;
		}
		
		// Button index equals ability index in useAbility, so these names must stay in the order
		// of its race-0 cases.
		abilityName[0][0] = "BUILD MARINES";
		abilityName[0][1] = "BUILD LANCE TANKS";
		abilityName[0][2] = "BUILD RAPIER TANKS";
		abilityName[0][3] = "BUILD HAMMER TANK";
		abilityName[0][4] = "CALL IN BOMBERS";
		abilityName[0][5] = "BUILD BATTLE MECHS";
		
		abilityName[1][0] = "BUILD TROOPERS";
		abilityName[1][1] = "BUILD COMMANDOS";
		abilityName[1][2] = "BUILD HUNTERS";
		abilityName[1][3] = "BUILD BARRACKS";
		abilityName[1][4] = "BUILD ARTILLERY";
		abilityName[1][5] = "BUILD CYBORGS";
		
		abilityName[2][0] = "BUILD WARRIORS";
		abilityName[2][1] = "BUILD ELITES";
		abilityName[2][2] = "BUILD HOPLITE";
		abilityName[2][3] = "CALL IN TROOP TRANSPORT";
		abilityName[2][4] = "BUILD INCINERATORS";
		abilityName[2][5] = "BUILD DEMOLISHER";
		
		abilityName[3][0] = "BUILD DROIDS";
		abilityName[3][1] = "BUILD BOMBERS";
		abilityName[3][2] = "BUILD SCORCHERS";
		abilityName[3][3] = "BUILD MARAUDERS";
		abilityName[3][4] = "BUILD OGRE";
		abilityName[3][5] = "BUILD GOLIATHS";
		
		abilityName[4][0] = "BUILD GUNNERS";
		abilityName[4][1] = "BUILD SENTRIES";
		abilityName[4][2] = "CALL IN AIR STRIKE";
		abilityName[4][3] = "CALL IN DRONE SQUADRON";
		abilityName[4][4] = "BUILD GIANTS";
		abilityName[4][5] = "BUILD SHOCK TROOPERS";
	}

    /**
     * Loads every texture and creates the pooled geometry and material for each effect, unit and
     * spaceship slot once; createEffect and createUnit later reuse these slots instead of building
     * new objects.
     */
    private void initObjects() {
        int i, j;

        // A zero-height box gives the tap ray a flat plane at y = 0, 100 units in each direction
        // from the origin.
        gridGeo = new Geometry("Back", new Box(100.0f, 0, 100.0f));
        gridGeo.setLocalTranslation(Vector3f.ZERO);

        // Nearest filtering without mipmaps keeps the pixel-art tiles sharp at any distance.
        for (i = 0; i < tileTextures; i++) {
            tileTexture[i] = assetManager.loadTexture("Textures/tiles/tile" + i + ".png");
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

        // One sky picture per map, chosen by map index.
        for (i = 0; i < skyTexture.length; i++) {
            skyTexture[i] = assetManager.loadTexture("Textures/sky/sky" + i + ".png");
            skyTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            skyTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        // The sky quad lives in the Sky bucket with depth writes off, so it is drawn behind
        // everything else.
        skyGeo = new Geometry("Back", new Box(skySize, skySize, 0));
        skyMat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        skyGeo.setQueueBucket(RenderQueue.Bucket.Sky);
        skyMat.getAdditionalRenderState().setDepthWrite(false);
        skyMat.getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
        skyMat.getAdditionalRenderState().setAlphaTest(true);
        // The menus switch this texture as the map changes.
        skyMat.setTexture("ColorMap", skyTexture[map]);
        skyGeo.setMaterial(skyMat);
        // Tilts the sky about x by about 23 degrees, close to the camera's downward view.
        skyGeo.rotate(-.405f, 0, 0);
        rootNode.attachChild(skyGeo);

        // Every effect slot gets its own material, so colour and texture changes affect only that
        // slot.
        for (i = 0; i < maxEffects; i++) {
            effectGeo[i] = new Geometry("Back", new Box(1, 1, 0));
            effectMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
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

        // 28 types by 8 sprites gives 224 unit textures, loaded from one folder per type.
        for (i = 0; i < unitTypes; i++) {
            for (j = 0; j < unitSprites; j++) {
                unitTexture[i][j] = assetManager.loadTexture("Textures/enemies/enemy" + i + "/enemy" + j + ".png");
                unitTexture[i][j].setMagFilter(Texture.MagFilter.Nearest);

                // Unit sprites, unlike the other textures, use nearest mipmap sampling.
                unitTexture[i][j].setMinFilter(Texture.MinFilter.NearestNearestMipMap);
            }
        }

        // Unit slots are transparent quads with alpha blending and no depth writes.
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
            unitIllumination[i] = new Vector3f(1, 1, 1);
            unitTarget[i] = new Vector3f();
            unitDirection[i] = new Vector3f();
            // A random starting walk phase keeps units of the same group out of step.
            unitWalkPhase[i] = (byte) random.nextInt(2);
            unitSpawned[i] = false;
        }

        // Spaceship quads are 2 * spaceShipSize across.
        for (i = 0; i < totalSpaceShips; i++) {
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
     * Loads every sound clip as a non-positional, non-looping node at full volume and attaches it
     * to rootNode. The false constructor argument loads each clip whole rather than streaming it,
     * and the play methods use playInstance so several copies of one clip can overlap.
     */
    private void initSound() {
        int i;

        for (i = 0; i < explosionSound.length; i++) {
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

        // The single interface beep, reused for every tap.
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

        // Played for the orbital strike.
        orbitalSound = new AudioNode(assetManager, "Sounds/orbital.ogg", false);
        orbitalSound.setPositional(false);
        orbitalSound.setLooping(false);
        orbitalSound.setVolume(1.0f);
        rootNode.attachChild(orbitalSound);

    }

//################################################################################################################
   
    private void placeBattlefield()
    {
        // Rebuilds the field for the current map: sets its size and holes, replaces all tile
        // arrays and geometry, spawns the starting teleporters and camera position, drops hole
        // tiles, adds boosters when duel option 5 is on, and places the spaceships. Callers clear
        // units first, and player seats, races and sides must already be set.
        int countBoosters=0;
        
        
        // Both lighting cursors are reset because the tile arrays they index are about to be
        // resized.
        unitLightingPhase=0;
        tileLightingPhase=0;
        
        
        
        
        // Each case sets the tile counts, the hole centres and one hole radius shared by all of a
        // map's holes.
        switch(map)
        {
            //10x5 1gate
            case 0:
                
                tilesWide=10;
                tilesHigh=5;
                holePosition=new Vector3f[1];
               
                // On map 0's 10 by 5 field this hole sits at the middle of the field, x 20 and z
                // 10.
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
                // With no holes, a radius of 0 is never used.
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
                // Map 8 has five holes arranged as a plus around the centre of a 9 by 9 field.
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
        
        
        
        // On map 1, 15 by 5 tiles gives 75 tiles and a 60 by 20 field.
        totalTiles=tilesWide*tilesHigh;
        fieldWidth=2*tileSize*tilesWide;
        fieldHeight=2*tileSize*tilesHigh;
        // fieldCenter is a new vector each build, so nothing keeps the old one in step.
        fieldCenter=new Vector3f(fieldWidth/2.f,0,fieldHeight/2.f);
       
        // All tile arrays are replaced, which is why clearAllObjects and the removal loop above
        // ran over the old ones first.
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
            // A full cube 2 * tileSize on each side, so neighbouring tiles touch.
            tileGeo[i]=new Geometry("Back",new Box(tileSize,tileSize,tileSize));
            tileMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            tileGeo[i].setQueueBucket(RenderQueue.Bucket.Opaque);
            // Tiles are opaque and write depth, unlike the transparent sprites.
            tileMat[i].getAdditionalRenderState().setDepthWrite(true);
            tileMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Off);
            tileMat[i].getAdditionalRenderState().setAlphaTest(false);
            tileGeo[i].setMaterial(tileMat[i]);
            
            tilePosition[i]=new Vector3f();
            tileBoostAccel[i]=new Vector3f();
            tileGridPosition[i]=new Vector3f();
            tileSpawned[i]=false;
        }
        
        // Second pass: every tile is placed on the grid, textured and attached.
        for(int i=0;i<totalTiles;i++)
        {
            tileGeo[i].removeFromParent();
            
            tileTargeted[i]=false;
            tileFalling[i]=false;
            tileSpawned[i]=true;
            // Fresh zero vectors replace whatever the first pass made.
            tileVelocity[i]=new Vector3f(Vector3f.ZERO);
            tileBoostAccel[i]=new Vector3f(Vector3f.ZERO);
            
        
            int tileX=i%tilesWide;
            int tileZ=i/tilesWide;
        
            // With tileSize 2, tile 12 on a 10-wide map sits at x 10, z 6, and y between -2 and
            // -1.85, so its top face lies near y = 0.
            tilePosition[i].set(tileX*tileSize*2+tileSize,-tileSize+random.nextFloat()*tileRandom,tileZ*tileSize*2+tileSize);
            // The grid position is copied before any hole or fall can move the tile.
            tileGridPosition[i].set(tilePosition[i]);
            
            tileMat[i].setTexture("ColorMap",tileTexture[random.nextInt(tileTextures)]);
            tileGeo[i].setLocalTranslation(tilePosition[i]);
            // Random quarter turns about each axis vary which face shows, without changing the
            // cube's footprint.
            tileGeo[i].rotate((FastMath.HALF_PI*random.nextInt(4)),(FastMath.HALF_PI*random.nextInt(4)),(FastMath.HALF_PI*random.nextInt(4)));
            rootNode.attachChild(tileGeo[i]);
        }
        
        
        //SPAWN UNITS
        for(int i=0;i<totalTiles;i++)
        {
            // Teleporters go in column 1 for the left side and column tilesWide - 2 for the right,
            // on rows 1, tilesHigh / 2 and tilesHigh - 2. A 5-row map gives rows 1, 2 and 3; a
            // 3-row map gives row 1 three times, so one per side; the 9-row map gives rows 1, 4
            // and 7.
            int tileX=i%tilesWide;
            int tileZ=i/tilesWide;
            
            //LEFT PLAYERS SPAWNS
            if(tileX==1&&(tileZ==1||tileZ==tilesHigh/2||tileZ==tilesHigh-2))
            {
                //ALWAYS RUN PLAYER0 AND PLAYER1
                createUnit(tilePosition [i].add(0,tileSize*2,0),9,(byte)0);

                // Player 2's teleporter sits one tile further out, in column 0, and spawns two
                // tiles up like the others.
                if(playerInGame[2])
                {
                    createUnit(tilePosition [i].add(-tileSize*2f,tileSize*2,0),9,(byte)2);
                }
                
                if(tileZ==tilesHigh/2)
                {
                    // The camera starts over the left-side middle-row teleporter.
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
                    // Player 3's teleporter sits one tile further out, in the last column.
                    createUnit(tilePosition[i].add(tileSize*2,tileSize*2,0),9,(byte)3);
                }
                 
            }
            
        }
        
        
        //HOLES
        for(int holes=0;holes<holePosition.length;holes++)
            for(int i=0;i<totalTiles;i++)
                if(!tileFalling[i]&&tilePosition[i].distance(holePosition[holes])<holeRadius)
                {
                    // On map 0 the hole at (20, 0, 10) with radius 4 catches the tiles centred at
                    // x 18 and x 22 on row z 10: their centres lie about 2.8 units away once their
                    // y near -2 is counted, while the next rows are about 4.9 away.
                    tileFalling[i]=true;
                    // A small random upward kick staggers how the hole tiles drop.
                    tileVelocity[i].addLocal(0,random.nextFloat()*0.05f,0);
                    // A hole tile cannot keep a booster.
                    tileBoostAccel[i].set(Vector3f.ZERO);
                    tileGeo[i].rotate(0,0,random.nextFloat()*0.1f);
                }
        
        //CREATE RANDOM BOOSTERS
        if(duelOption[5])
        {
            // Integer division: 5 rows give 2 boosters, 7 rows give 4 and 9 rows give 6, while 3
            // rows give 2.
            int totalTileBoosters=tilesHigh/3*2;
        
            // Even counts take column 2 and odd counts column tilesWide-3, so boosters alternate
            // sides. Only rows 2 to tilesHigh-2 and the middle row qualify (a 3-row map has only
            // its middle row), and falling or already boosted tiles are skipped, so the loop keeps
            // drawing until enough distinct tiles qualify.
            while(countBoosters<totalTileBoosters)
            {
                // Tiles are drawn uniformly; the conditions below reject most of them.
                int randomTile=random.nextInt(totalTiles);
                int tileX=randomTile%tilesWide;
                int tileZ=randomTile/tilesWide;
                

                // Column 2 is accepted only on even counts and column tilesWide - 3 only on odd
                // ones.
                if((tileX==2&&(countBoosters%2==0))||(tileX==tilesWide-3&&(countBoosters%2==1)))
                if(tileZ>1&&tileZ<tilesHigh-1||tileZ==tilesHigh/2)
                    if(!tileFalling[randomTile])
                        if(tileBoostAccel[randomTile].length()==0)
                        {
                            // Left-half tiles push toward +x and right-half tiles toward -x, with
                            // up to 0.1 of random sideways drift before normalising.
                            if(tilePosition[randomTile].x<fieldCenter.x)
                                tileBoostAccel[randomTile].set(1f,0,rRange(0.1f));
                            else
                                tileBoostAccel[randomTile].set(-1,0,rRange(0.1f));
                            tileBoostAccel[randomTile].normalizeLocal();
                            tileBoostAccel[randomTile].multLocal(tileBoosterForwardBoost);
                            tileBoostAccel[randomTile].addLocal(0,tileBoosterVerticalBoost,0);
                            
                            // Only accepted tiles advance the count, so placement alternates
                            // sides.
                            countBoosters++;
        }
            }
        
        }
        
        
        //SPACESHIPS
        for(int i=0;i<totalSpaceShips;i++)
        {
            // Ships of players who are not in the game are detached instead of placed.
            if(playerInGame[spaceshipPlayer[i]])
            {
                //LEFT
                if(playerOnLeft[spaceshipPlayer[i]])
                {
                    // Left-side ships use the first five spacecraft textures, one per race.
                    spaceMat[i].setTexture("ColorMap",spacecraftTexture[playerRace[spaceshipPlayer[i]]]);
                }
                else
                {
                    //Right-side textures follow the five left-side ones
                    spaceMat[i].setTexture("ColorMap",spacecraftTexture[playerRace[spaceshipPlayer[i]]+totalRaces]);
                }

                // Ships hover two tiles up, step 2 * tileSize further back per rank, and shift one
                // tile width inward per rank, with ±3 of random jitter in x and y.
                float shipHeight=2*tileSize;
                float shipDepthSteps=-2*tileSize;
                float shipDepthZero=0;
                float shipWidthRandom=3;
                float shipHeightRandom=3;
                float shipWidthOffset=tileSize;

                // Left ships go in slots 0, 1, 4 and 5 and right ships in 2, 3, 6 and 7, ranks one
                // to four from the front. With tileSize 2, ship 0 sits near x -2, y 4, z -4 and
                // ship 5 near x 4, z -16.
                switch(i)
                {
                    //LEFT
                    case 0:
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
                        // Right-side ships mirror the left ones from 2 * tileSize past the far
                        // edge of the field.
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
                // Removal keeps absent players' ships off the screen after a map rebuild.
                spaceGeo[i].removeFromParent();
            }
        }//for            
    }

    /**
     * Fills the first free effect slot with the given motion, life, texture, type, team, damage
     * and radius, attaches its quad and returns; when all maxEffects slots are busy the request is
     * dropped. The type picks the texture array and whether the effect is bounded, and life sets
     * the fade length, a quarter of life by default.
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
                // Life 240 gives a fade of 60, so alpha drops from 1 to 0 over the last 60 frames.
                effectFade[i]=(short)(life/4);
                effectStartLife[i]=effectLife[i];
                effectType[i]=(byte)type;
                effectTeam[i]=(byte)team;
                // Zero z scale keeps the quad flat.
                effectGeo[i].setLocalScale(effectSize[i],effectSize[i],0);
                effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                effectDamage[i]=(byte)damage;
                
                effectRadius[i]=radius;
                effectDirected[i]=directed;
                effectBounce[i]=bounce;
                
                
                //APPLY SHARED TEXTURE
                effectTexture[i]=(byte)texture;
                
                // Phase follows the slot index, so effects created together may still do their
                // slow work on different frames.
                effectPhase[i]=(byte)(i%effectUpdatePeriod);
                effectRotation[i]=rotation;
                
                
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
                        
                        // Projectiles and bullets are bounded, so one leaving the field starts to
                        // fade.
                        effectMat[i].setTexture("ColorMap",projectileTexture[texture]);
                        effectBounded[i]=true;
                        
                        break;
                    
                    case 1:
                        
                        // Explosions and aircraft are unbounded; aircraft fly in from 40 units
                        // outside the field.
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
                        
                        // Dust turns slowly one way or the other at 0.01 radians per frame.
                        if(random.nextBoolean())
                            effectRotation[i]=0.01f;
                        else
                            effectRotation[i]=-0.01f;
                       
                        effectBounded[i]=true;
                        break;
                        
                    case 9:
                        
                        effectMat[i].setTexture("ColorMap",shockwaveTexture[texture]);
                        effectBounded[i]=true;
                        // Shockwaves fade across their whole life rather than the last quarter.
                        effectFade[i]=effectLife[i];
                        break;
                   
                    case 10:
                        
                        effectMat[i].setTexture("ColorMap",hitTexture[texture]);
                        effectBounded[i]=true;
                        // Hit sparks also fade across their whole life.
                        effectFade[i]=effectLife[i];
                        break;
                        
                    case 11:
                        
                        effectMat[i].setTexture("ColorMap",fireTexture[texture]);
                        effectBounded[i]=true;
                        // Fire never enters the normal fade; updateEffects gives it a flickering
                        // colour instead.
                        effectFade[i]=0;
                        
                        // Fire without bounce is turned 270 degrees at creation.
                        if(effectBounce[i]==0)
                            effectGeo[i].rotate(0,0,270f*FastMath.DEG_TO_RAD);
                        
                        break;
                        
                    case 12:
                        
                        effectMat[i].setTexture("ColorMap",fogTexture[texture]);
                        
                        // Fog drifts in rotation very slowly, ten times slower than dust.
                        if(random.nextBoolean())
                            effectRotation[i]=0.001f;
                        else
                            effectRotation[i]=-0.001f;
                       
                        effectBounded[i]=true;
                        
                        break;
                        
                }

                // The slot is marked in use before it is positioned and attached.
                effectSpawned[i]=true;
                rootNode.attachChild(effectGeo[i]);
                effectGeo[i].setLocalTranslation(effectPosition[i]);

                //ROTATED TO FIT VELOCITY VECTOR
                if(effectDirected[i])
                {
                    // Angle in the x-y plane from the slope of the velocity; adding pi when x is
                    // negative handles effects moving left.
                    float angle=FastMath.atan(effectVelocity[i].y/effectVelocity[i].x);

                    if(effectVelocity[i].x<0)
                        angle+=FastMath.PI;

                    effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                    effectGeo[i].rotate(0,0,angle);
                }

                // Leaves the loop so only one slot is used per call.
                break;
            } 
    }

	/**
	 * Spawns a unit into the first slot whose unitSpawned flag is false and resets every per-slot
	 * field it uses. If all maxUnits slots are taken, the call does nothing. The player argument is
	 * a player index from 0 to 3.
	 */
	private void createUnit(Vector3f position, int type, byte player) {
		// Slots are scanned in index order, so the lowest free slot is reused first.
		for (int i = 0; i < maxUnits; i++) { // create unit
			if (!unitSpawned[i]) {
				// The type indexes the stat table below, the texture table and the wide and
				// periodic flags.
				unitType[i] = (byte)type;
				// A player value outside 0 to 3 matches no case below and leaves unitTeam as the
				// slot last held it.
				unitPlayer[i] = player;
				// players 0 and 2 are on team 0, players 1 and 3 on team 1
				switch (player) {
					case 0:
						unitTeam[i] = 0;
	                	break;
					case 1:
						unitTeam[i] = 1;
	                	break;
					case 2:
						unitTeam[i] = 0;
	                	break;
					case 3:
						unitTeam[i] = 1;
	                	break;
				}
				// Sets size, speed, cooldown in frames, attack range, health, the heavy, flying,
				// building and teleporter flags, damage and death sound for each type. A type
				// outside 0 to 27 keeps whatever those fields held from the slot's previous unit.
				switch (unitType[i]) {
					case 0:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.02f;
						// A cooldown of 3 * 60 means one attack every 180 frames.
						unitCooldown[i] = 3 * 60;
						unitRange[i] = 5.5f;
	                	unitHealth[i] = 5;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 0;
	                	break;
					case 1:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.025f;
						unitCooldown[i] = 4 * 60;
						unitRange[i] = 4;
	                	unitHealth[i] = 4;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 0;
	                	break;
					case 2:
						unitSize[i] = 1f;
						unitSpeed[i] = 0.02f;
						unitCooldown[i] = 150;
						unitRange[i] = 4.5f;
	                	unitHealth[i] = 60;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 10;
	                	unitDeathSound[i] = 1;
	                	break;
					case 3:
						unitSize[i] = 1f;
						// Type 3 has speed 0 and is a building with range 20, far beyond any other
						// type.
						unitSpeed[i] = 0;
						unitCooldown[i] = 10 * 30;
						unitRange[i] = 20;
	                	unitHealth[i] = 70;
	                	unitFlying[i] = false;
	                	unitHeavy[i] = true;
	                	unitBuilding[i] = true;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 1;
	                	break;
					case 4:
						unitSize[i] = 0.6f;
						unitSpeed[i] = 0.04f;
						unitCooldown[i] = 5 * 10;
						// The square root of 36 is 6.
						unitRange[i] = (float) Math.sqrt(36);
	                	unitHealth[i] = 20;
	                	unitFlying[i] = true;
	                	unitHeavy[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 1;
	                	break;
					case 5:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.03f;
						unitCooldown[i] = 60;
						unitRange[i] = (float) Math.sqrt(36);
	                	unitHealth[i] = 5;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 0;
	                	break;
					case 6:
						// Type 6 is a stationary building that updateUnits uses to spawn type 1
						// units.
						unitSize[i] = 1f;
						unitSpeed[i] = 0;
						unitCooldown[i] = 60;
						unitRange[i] = 4;
	                	unitHealth[i] = 60;
	                	unitFlying[i] = false;
	                	unitHeavy[i] = true;
	                	unitBuilding[i] = true;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 1;
	                	break;
					case 7:
						unitSize[i] = 1f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 240;
						unitRange[i] = 9;
	                	unitHealth[i] = 70;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 1;
	                	break;
					case 8:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.025f;
						unitCooldown[i] = 8 * 60;
						unitRange[i] = 9;
	                	unitHealth[i] = 4;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 4;
	                	unitDeathSound[i] = 0;
	                	break;
					case 9:
						unitSize[i] = 1f;
						unitSpeed[i] = 0;
						unitCooldown[i] = 60;
						// Teleporters only get a range, and so only attack, when duel option 2 is
						// on.
						if (duelOption[2]) {
							unitRange[i] = 7;
						}
						else {
							unitRange[i] = 0;
						}
	                	unitHealth[i] = 150;
	                	unitFlying[i] = false;
	                	unitHeavy[i] = true;
	                	unitBuilding[i] = true;
	                	unitTeleporter[i] = true;
	                	unitDamage[i] = 1;
	                	// Counted per player index, not per team.
	                	teleporters[player]++;
	                	unitDeathSound[i] = 1;
	                	break;
					case 10:
						unitSize[i] = 0.35f;
						unitSpeed[i] = 0.03f;
						unitCooldown[i] = 4 * 60;
						unitRange[i] = (float) Math.sqrt(9);
	                	unitHealth[i] = 9;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 0;
	                	break;
					case 11:
						unitSize[i] = 0.5f;
						unitSpeed[i] = 0.02f;
						unitCooldown[i] = 4 * 60;
						unitRange[i] = 4;
	                	unitHealth[i] = 18;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 4;
	                	unitDeathSound[i] = 0;
	                	break;
					case 12:
						unitSize[i] = 0.5f;
						unitSpeed[i] = 0.025f;
						unitCooldown[i] = 2 * 60;
						unitRange[i] = 2.5f;
	                	unitHealth[i] = 36;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 0;
	                	break;
					case 13:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 6 * 60;
						unitRange[i] = (float) Math.sqrt(9);
	                	unitHealth[i] = 6;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 2;
	                	break;
					case 14:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.03f;
						unitCooldown[i] = 60;
						// Type 14 has range 1 and damage 20; its attack in unitAttack is an area
						// blast.
						unitRange[i] = 1;
	                	unitHealth[i] = 10;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 20;
	                	unitDeathSound[i] = 2;
	                	break;
					case 15:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 10 * 60;
						unitRange[i] = 7;
	                	unitHealth[i] = 10;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 2;
	                	break;
					case 16:
						unitSize[i] = 0.35f;
						unitSpeed[i] = 0.035f;
						unitCooldown[i] = 3 * 60;
						unitRange[i] = (float) Math.sqrt(9);
	                	unitHealth[i] = 8;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 2;
	                	break;
					case 17:
						unitSize[i] = 0.75f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 90;
						unitRange[i] = (float) Math.sqrt(36);
						unitHealth[i] = 100;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 9;
	                	unitDeathSound[i] = 1;
	                	break;
					case 18:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.02f;
						unitCooldown[i] = 3 * 60;
						unitRange[i] = 5;
	                	unitHealth[i] = 4;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 0;
	                	break;
					case 19:
						unitSize[i] = 0.3f;
						unitSpeed[i] = 0;
						unitCooldown[i] = 1 * 60;
						unitRange[i] = (float) Math.sqrt(64);
	                	unitHealth[i] = 12;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 3;
	                	unitDeathSound[i] = 2;
	                	break;
					case 20:
						unitSize[i] = 0.5f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 6 * 60;
						unitRange[i] = 5;
	                	unitHealth[i] = 60;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 2;
	                	break;
					case 21:
						unitSize[i] = 0.3f;
						unitSpeed[i] = 0.018f;
						unitCooldown[i] = 2 * 60;
						unitRange[i] = 5;
	                	unitHealth[i] = 15;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 0;
	                	break;
					case 22:
						unitSize[i] = 0.375f;
						unitSpeed[i] = 0.018f;
						unitCooldown[i] = 2 * 60;
						unitRange[i] = 1.5f;
	                	unitHealth[i] = 30;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 5;
	                	unitDeathSound[i] = 2;
	                	break;
					case 23:
						unitSize[i] = 1f;
						unitSpeed[i] = 0.01f;
						unitCooldown[i] = 60;
						unitRange[i] = 6;
	                	unitHealth[i] = 100;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = true;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 4;
	                	unitDeathSound[i] = 1;
	                	break;
					case 24:
						unitSize[i] = 0.3f;
						unitSpeed[i] = 0.03f;
						unitCooldown[i] = 90;
						unitRange[i] = 5.5f;
	                	unitHealth[i] = 20;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 0;
	                	break;
					case 25:
						unitSize[i] = 0.5f;
						unitSpeed[i] = 0.015f;
						unitCooldown[i] = 2 * 60;
						unitRange[i] = 7;
	                	unitHealth[i] = 40;
	                	unitHeavy[i] = true;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 2;
	                	unitDeathSound[i] = 1;
	                	break;
					case 26:
						// Type 26 is the fortified teleporter, bigger and sturdier than type 9.
						unitSize[i] = 1.5f;
						unitSpeed[i] = 0;
						unitCooldown[i] = 2 * 60;
						if (duelOption[2]) {
							unitRange[i] = 10;
						}
						else {
							unitRange[i] = 0;
						}
	                	unitHealth[i] = 200;
	                	unitFlying[i] = false;
	                	unitHeavy[i] = true;
	                	unitBuilding[i] = true;
	                	unitTeleporter[i] = true;
	                	unitDamage[i] = 0;
	                	teleporters[player]++;
	                	unitDeathSound[i] = 1;
	                	break;
					case 27:
						unitSize[i] = 0.45f;
						unitSpeed[i] = 0.025f;
						unitCooldown[i] = 2 * 60;
						unitRange[i] = 3.5f;
	                	unitHealth[i] = 30;
	                	unitHeavy[i] = false;
	                	unitFlying[i] = false;
	                	unitBuilding[i] = false;
	                	unitTeleporter[i] = false;
	                	unitDamage[i] = 1;
	                	unitDeathSound[i] = 0;
	                	break;
				}
				// Duel option 4 caps every range at 5; updateTiles also uses it to spawn fog.
				if (duelOption[4] == true) {
					if (unitRange[i] > 5) { // cap range at 5
						unitRange[i] = 5;
					}
				}
				// set copies the components into the slot's own vectors, so the caller may reuse
				// position afterwards. The target equals the position, so there is no distance to
				// cover at spawn.
				unitPosition[i].set(position);
				unitVelocity[i].set(Vector3f.ZERO);
				unitTarget[i].set(position);
				// Wide types get a box twice as wide as tall.
				if (unitTextureWide[unitType[i]]) {
					unitGeo[i].setMesh(new Box(unitSize[i]*2, unitSize[i], 0));
				}
				else {
					unitGeo[i].setMesh(new Box(unitSize[i], unitSize[i], 0));
				}
				// Every new unit starts on sprite 0, facing right and standing.
				unitMat[i].setTexture("ColorMap", unitTexture[unitType[i]][0]);
		    	unitNewTexture[i] = 0;
		    	unitCurrentTexture[i] = 0;
				// A random start in [0, cooldown) keeps units built together from firing together.
				unitAttackTimer[i] = random.nextInt(unitCooldown[i]);
				// A random start spreads the walking sway as well.
				unitSwagTimer[i] = (short) random.nextInt(unitSwagPeriod);
				unitSpawned[i] = true;
				unitFalling[i] = false;
				unitBurning[i] = false;
				unitGeo[i].setLocalTranslation(unitPosition[i]);
				unitGeo[i].setLocalRotation(Matrix3f.ZERO);
				rootNode.attachChild(unitGeo[i]);
				// With a period of 30, slots 5 and 35 share a phase frame.
				unitPhase[i] = (byte) (i % unitUpdatePeriod);
				// Units first steer around gaps on the +1 side.
				unitPath[i] = 1;
				unitTileBelow[i] = -1; // default to no tile
				// The tile under the spawn point is found at once so the unit lands on it; its
				// phase frame only repeats this search every 30 frames. Build offsets are at most
				// half a tile from the centre, so spawns land inside a tile's bounds.
				for (short j = 0; j < totalTiles; j++) {
					if (tileSpawned[j] && !tileFalling[j]) {
						if (unitPosition[i].x < (tileGridPosition[j].x + tileSize) && unitPosition[i].x > (tileGridPosition[j].x - tileSize)) {
							if (unitPosition[i].z < (tileGridPosition[j].z + tileSize) && unitPosition[i].z > (tileGridPosition[j].z - tileSize)) {
								unitTileBelow[i] = j;
								break;
							}
						}
					}
				}
				// A teleport flash at the unit's size, slightly in front of it, marks each spawn.
				createEffect(false, unitSize[i], unitPosition[i].add(0, 0, 0.1f), Vector3f.ZERO, Vector3f.ZERO, 30, random.nextInt(teleportTexture.length), 4, unitTeam[i], 0, 0, false, 0, 0);
				for (int j = 0; j < 3; j++) {
					unitGlow[i][j] = 0;
				}
				// Starting fully transparent makes the unit fade in over the next 60 frames.
				unitTransparency[i] = unitMaxTransparency;
				unitIllumination[i].set(1, 1, 1);
				// updateUnits recomputes this colour every frame from illumination, glow and
				// transparency.
				unitMat[i].setColor("Color", new ColorRGBA(unitGlow[i][0], unitGlow[i][1], unitGlow[i][2], unitTransparency[i]));
				break;
			}
		}
	}

    /**
     * Fires the attack of a unit's type, usually one or more projectiles starting at the unit's
     * front edge (position plus direction times size) and travelling along its facing with some
     * random speed and lift. Each projectile carries the unit's team and damage; updateEffects
     * later moves it and applies the hits. Unknown types do nothing.
     */
    private void unitAttack(int unitId) {
        switch (unitType[unitId]) {
            default:
                break;
            case 0:
                playSound(2, unitPosition[unitId]);
                // Type 0: one bullet at 0.2 to 0.22 per frame with up to 0.03 lift, gravity, 240
                // frames of life, hit radius 0.1 and a 50 percent bounce chance.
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
                // Type 3 lobs three shells with 600 frames of life, for its long range.
                for (int i = 0; i < 3; i++) {
                    createEffect(true, 0.25f, unitPosition[unitId], unitDirection[unitId].mult(0.15f + (0.1f * random.nextFloat())).add(0, 0.008f + (0.006f * random.nextFloat()), 0), gravity, 600, 2, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                }
                break;
            case 4:
                playSound(2, unitPosition[unitId]);
                // Type 4 shoots level with a slight downward drift and no gravity.
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId]), unitDirection[unitId].mult(0.15f + (0.05f * random.nextFloat())).add(0, -0.01f * random.nextFloat(), 0), Vector3f.ZERO, 240, 11, 3, unitTeam[unitId], unitDamage[unitId], 0.2f, true, 0.5f, 0);
                break;
            case 5:
                playSound(2, unitPosition[unitId]);
                createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 2, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                break;
            case 6:
                playSound(1, unitPosition[unitId]);
                for (int i = 0; i < 3; i++) {
                    // Type 6 sprays three short-lived fire effects that do not hit directly; they
                    // set enemies burning instead.
                    createEffect(false, 0.15f + (0.05f * random.nextFloat()), unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).subtract(0.25f, 0.25f, 0), unitDirection[unitId].mult(0.06f + (0.02f * random.nextFloat())).add(rRange(0.01f), rRange(0.01f), rRange(0.01f)), gravity, 45 + random.nextInt(30), random.nextInt(fireTexture.length), 11, unitTeam[unitId], unitDamage[unitId], 0.25f, true, 1, 0);
                }
                break;
            case 7:
                playSound(1, unitPosition[unitId]);
                for (int i = 0; i < 6; i++) {
                    createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.1f + (0.03f * random.nextFloat())).add(0, 0.015f + (0.02f * random.nextFloat()), 0), gravity, 240, 1, 0, unitTeam[unitId], unitDamage[unitId], 0.5f, true, 0.25f, 0);
                }
                break;
            case 8:
                playSound(9, unitPosition[unitId]);
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.1f + (0.1f * random.nextFloat())).add(0, 0.02f * random.nextFloat(), 0), gravity, 240, 3, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.75f, 0);
                break;
            case 9:
                if (duelOption[2]) {
                    playSound(1, unitPosition[unitId]);
                    // The shot starts at a random one of four x offsets, -0.6, -0.2, 0.2 or 0.6,
                    // from the teleporter.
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
                for (int i = 0; i < 5; i++) {
                    createEffect(false, 1, unitPosition[unitId].add((2 * random.nextFloat()) - 1, 0, (2 * random.nextFloat()) - 1), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0, false, 0, 0);
                }
                for (int i=0; i<maxUnits; i++) {
                    // Every slot within 2 units loses health, with no team or spawned check, so
                    // the attacker itself, with health 10 against damage 20, is destroyed by its
                    // own blast.
                    if (unitPosition[i].distance(unitPosition[unitId])<2f) unitHealth[i]=(short)(unitHealth[i]-unitDamage[unitId]);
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
                createEffect(true, 0.375f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.01f + (0.01f * random.nextFloat())), Vector3f.ZERO, 90, 10, 3, unitTeam[unitId], unitDamage[unitId], 0.15f, true, 0.5f, 0);
                break;
            case 23:
                playSound(1, unitPosition[unitId]);
                createEffect(true, 0.5f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.08f + (0.04f * random.nextFloat())).add(0, 0.01f + (0.005f * random.nextFloat()), 0), gravity, 240, 3, 0, unitTeam[unitId], unitDamage[unitId], 0.35f, true, 0.1f, 0);
                break;
            case 24:
                // Type 24 has a 15 percent chance per attack to fire a slow spinning shell with
                // triple damage in place of its bullet.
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
                // Two bullets one above the other on every attack.
                for (int i = 0; i < 2; i++) {
                    createEffect(true, 0.25f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).add(0, i * 0.1f, 0), unitDirection[unitId].mult(0.2f + (0.02f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 0, 3, unitTeam[unitId], unitDamage[unitId], 0.1f, true, 0.5f, 0);
                }
                // A 20 percent chance adds four heavy shells with triple damage.
                if (random.nextFloat() < 0.2f) {
                    for (int i = 0; i < 4; i++) {
                        createEffect(true, 0.3f, unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])).add(0.05f * i, 0, 0), unitDirection[unitId].mult(0.08f + (0.05f * random.nextFloat())).add(0, 0.03f * random.nextFloat(), 0), gravity, 240, 9, 0, unitTeam[unitId], unitDamage[unitId]*3, 0.35f, true, 0.5f, 0);
                    }
                }
                break;
            case 26:
                if (duelOption[2]) {
                    playSound(1, unitPosition[unitId]);
                    for (int i = 0; i < 3; i++) {
                        // Fortified teleporters fire three shots per attack when duel option 2 is
                        // on.
                        createEffect(true, 0.4f, unitPosition[unitId].add((random.nextInt(4) * 0.4f) - 0.6f, 0, 0.1f), unitDirection[unitId].mult(0.2f).add(0, 0.04f * random.nextFloat(), 0), gravity, 180, 12, 3, unitTeam[unitId], unitDamage[unitId], 0.2f, false, 0.5f, 0.2f);
                    }
                }
                break;
            case 27:
                playSound(1, unitPosition[unitId]);
                for (int i = 0; i < 3; i++) {
                    // Type 27 throws three fire effects, slower than type 6's.
                    createEffect(false, 0.15f + (0.05f * random.nextFloat()), unitPosition[unitId].add(unitDirection[unitId].mult(unitSize[unitId])), unitDirection[unitId].mult(0.04f + (0.02f * random.nextFloat())).add(rRange(0.01f), rRange(0.01f), rRange(0.01f)), gravity, 45 + random.nextInt(30), random.nextInt(fireTexture.length), 11, unitTeam[unitId], unitDamage[unitId], 0.25f, true, 1, 0);
                }
                break;
        }
    }

    /**
     * Frees every tile, unit and effect slot and detaches its geometry. Tile loops use the current
     * totalTiles, so it must run before placeBattlefield resizes the tile arrays; teleporter
     * counts and money are left to the callers.
     */
    private void clearAllObjects() {
        for (int i = 0; i < totalTiles; i++) {
            tileSpawned[i] = false;
            tileGeo[i].removeFromParent();
        }
        for (int i = 0; i < maxUnits; i++) {
            unitSpawned[i] = false;
            unitGeo[i].removeFromParent();
        }
        for (int i = 0; i < maxEffects; i++) {
            effectSpawned[i] = false;
            effectGeo[i].removeFromParent();
        }
    }

    /**
     * Starts a match from the menu settings: clears the board, shows the race's ability buttons
     * and the HUD, seats up to four players with races, sides and teams, resets the economy, then
     * builds the field and the target list.
     */
    private void newGame() {
        clearAllObjects();
        for (int i = 0; i < totalButtons; i++) {
            // Buttons 0 to 5 use the chosen race's pictures, so a race change needs a new game to
            // show.
            if (i < 6) {
                button[i].setImage(assetManager, "Textures/buttons/race" + playerChosenRace + "/button" + i + ".png", true);
            } else if (i == 6) {
                button[i].setImage(assetManager, "Textures/buttons/conduit.png", true);
            } else if (i == 7) {
                button[i].setImage(assetManager, "Textures/buttons/orbital.png", true);
            }
            guiNode.attachChild(button[i]);
        }
        // Attaching gameNode shows the command buttons and text.
        guiNode.attachChild(gameNode);
        gamePaused = false;
        pauseButton.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
        gameOver = false;
        menuOpen = false;
        menuScreen = 0;
        concedePressed=false;
        menuNode.removeFromParent();
        targetTile = -1;
        // A new vector replaces the old target; placeBattlefield then sets it to the left middle
        // teleporter.
        targetPosition = new Vector3f(0, 0, 0);
        buttonSelected = -2;
        // Player 0 is always the local player on the left, team 0, starting in attack mode 0.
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
        // A seat with race -1 is left out of the game and gets no teleporters.
        if (allyRace != -1) {
            playerInGame[2] = true; // ally
            playerAttackMode[2] = 1;
            playerOnLeft[2] = true;
            playerRace[2] = allyRace;
            playerTeam[2] = 0;
        } else {
            playerInGame[2] = false;
        }
        if (opponentAllyRace != -1) {
            playerInGame[3] = true; // enemy ally
            playerAttackMode[3] = 1;
            playerOnLeft[3] = false;
            playerRace[3] = opponentAllyRace;
            playerTeam[3] = 1;
        } else {
            playerInGame[3] = false;
        }
        // Teleporter counts are zeroed before placeBattlefield's createUnit calls raise them
        // again.
        for (int i = 0; i < totalPlayers; i++) {
            if (playerInGame[i]) {
                money[i] = 1000;
                deaths[i] = 0;
                teleporters[i] = 0;
                // A random first ability from 0 to 6 and a random build plan from the race's rows
                // in aiArray.
                playerAIDesiredUnit[i] = (byte) random.nextInt(7);
                playerAIArray[i] = (byte) random.nextInt(aiArray[playerRace[i]].length);
            }
        }
        // placeBattlefield reads the seats, races and sides just set.
        placeBattlefield();
        // targetList must be sized after placeBattlefield, since totalTiles changes with the map.
        targetList = new Vector3f[totalTiles];
        for (int i = 0; i < totalTiles; i++) {
            targetList[i] = new Vector3f();
        }
    }

    /**
     * Spends money and triggers ability `ability` for `race` at `target`. It returns true
     * exactly when money was deducted. An unknown race or ability number, too little money, or a
     * failed position or supply test leaves all state unchanged and returns false.
     */
    private boolean useAbility(short ability, byte race, byte player, Vector3f target)
    {
        // A copy, so moving the aim point never changes the caller's vector, which is often an
        // entry of tilePosition.
        Vector3f position = new Vector3f(target);
        boolean abilityUsed = false;
        boolean goodPosition = false;
        boolean fortify = false;
        int teleporterFortified = -1;
        int i;
        // A position is good when it lies within teleportRange of one of this player's
        // teleporters. With tileSize 2, a teleporter in column 1 reaches tiles up to two columns
        // to its right in its own row, counting the three-unit height difference.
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
        // Any building whose base lies within 1.5 * tileSize of the position vetoes placement. A
        // teleporter's base is about 2 units above its own tile centre but over 4 from its
        // neighbours, so this blocks only the tile it stands on.
        for (i = 0; i < maxUnits; i++)
        {
            if (unitSpawned[i] && unitBuilding[i] && unitPosition[i].add(0, -unitSize[i], 0).distance(position) < 1.5f*tileSize)
            {
                // If the first building found is this player's own plain teleporter, a conduit
                // purchase there fortifies it instead.
                if (unitType[i] == 9 && unitPlayer[i] == player){
                    fortify = true;
                    teleporterFortified = i;
                }
                goodPosition = false;
                break;
            }
        }
        // Ability 7 costs 10000 and needs no good position.
        if (ability == 7){
            if (money[player] >= 10000){
                money[player] -= 10000;
                playUISound(0);
                // Computer players ignore their aim and strike the tile nearest the first enemy
                // teleporter by slot order.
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
                // Twenty shockwaves and twenty dust clouds scattered within a tile and up to three
                // tiles high.
                for (i = 0; i < 20; i ++){
                    createEffect(false, 0.1f, position.add(rRange(tileSize), random.nextFloat()*3*tileSize, rRange(tileSize)), Vector3f.ZERO, gravity, random.nextInt(60)+120, random.nextInt(shockwaveTexture.length), 9, -1, 0, 0f, false, 0f, 0f);
                    createEffect(false, 2f, position.add(rRange(tileSize), random.nextFloat()*3*tileSize, rRange(tileSize)), Vector3f.ZERO, Vector3f.ZERO, random.nextInt(120)+240, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
                }
                for (i = 0; i < totalTiles; i++){
                    // Tiles within 2 * tileSize start falling.
                    if (position.distance(tilePosition[i]) < 2*tileSize){
                        tileFalling[i] = true;
                        tileVelocity[i].addLocal(0, random.nextFloat()*0.05f, 0);
                        tileGeo[i].rotate(0, 0, rRange(0.2f));
                    }
                }
                for (i = 0; i < maxUnits; i ++){
                    // Every unit within 2 * tileSize, of any team, has its health set to zero and
                    // dies on its next phase frame.
                    if (unitSpawned[i] && position.distance(unitPosition[i]) < 2*tileSize){
                        unitHealth[i] = 0;
                    }
                }
                abilityUsed = true;
            }
        }else if (ability == 6){
            // Ability 6 builds a new teleporter two tiles above the tile; it drops onto the tile
            // in updateUnits.
            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                money[player] -= 3000;
                playSound(4, position);
                createUnit(position.add(0, 2*tileSize, 0), 9, player);
                abilityUsed = true;
            }else if (fortify && money[player] >= 3000){
                money[player] -= 3000;
                playSound(4, position);
                // Turning type 9 into 26 raises income from 30 to 45 per update period; range,
                // flags and the teleporter count stay as they were.
                unitType[teleporterFortified] = 26;
                unitHealth[teleporterFortified] = 300;
                unitSize[teleporterFortified] = 1.5f;
                // The new type's texture is taken at the current sprite index, so the look changes
                // without a sprite reset.
                unitMat[teleporterFortified].setTexture("ColorMap", unitTexture[unitType[teleporterFortified]][unitCurrentTexture[teleporterFortified]]);
                unitGeo[teleporterFortified].setMesh(new Box(unitSize[teleporterFortified], unitSize[teleporterFortified], 0));
                createEffect(false, unitSize[teleporterFortified], unitPosition[teleporterFortified].add(0, 0, 0.1f), Vector3f.ZERO, Vector3f.ZERO, 30, random.nextInt(teleportTexture.length), 4, unitTeam[teleporterFortified], 0, 0f, false, 0f, 0f);
                abilityUsed = true;
            }
        }else{
            // Abilities 0 to 5 depend on the race. Most build a group of one unit type 1.5 tiles
            // above random points within half a tile of the tile centre, and need a good position,
            // the money and supply below maxSupply; air abilities skip the position check.
            switch (race)
            {
                case 0:
                    switch (ability){
                        case 0: {
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                // Race 0 ability 0: six type 0 units for 1500.
                                for (i = 0; i < 6; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 0, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 5000 && playerSupply[player] < maxSupply){
                                money[player] -= 5000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 2, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 4, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 1; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 7, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 4: {
                            // Race 0 ability 4: five bombers fly in from 40 units off the player's
                            // side at 0.15 per frame, lasting 1800 frames, with engagement radius
                            // 10. They need no good position or supply room.
                            if (money[player] >= 3000){
                                money[player] -= 3000;
                                playUISound(1);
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
                                        // Texture 0 is the bomber flying right and texture 2 the
                                        // one flying left; updateEffects gives each its own firing
                                        // test.
                                        createEffect(false, 0.75f, position.add(-40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(0.15f), Vector3f.ZERO, 1800, 0, 2, playerTeam[player], 4, 10, true, 0, 0);
                                    }else{
                                        createEffect(false, 0.75f, position.add(40, 4, 0).add(2*random.nextFloat()-2*i, 2*random.nextFloat()-1, 2*random.nextFloat()-1), Vector3f.UNIT_X.mult(-0.15f), Vector3f.ZERO, 1800, 2, 2, playerTeam[player], 4, 10, true, 0, 0);
                                    }
                                }
                                // An interface marker over the target tile shows where the call
                                // landed.
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                abilityUsed = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 2; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 25, player);
                                }
                                abilityUsed = true;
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
                                // Race 1 ability 0: fourteen type 1 units for 2000, the largest
                                // group of any ability.
                                for (i = 0; i < 14; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 1, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 2000 && playerSupply[player] < maxSupply){
                                money[player] -= 2000;
                                playSound(4, position);
                                for (i = 0; i < 6; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 5, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 2000 && playerSupply[player] < maxSupply){
                                money[player] -= 2000;
                                playSound(4, position);
                                for (i = 0; i < 6; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 8, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                // Type 6 buildings go straight onto the tile centre, two tiles up.
                                createUnit(position.add(0, 2*tileSize, 0), 6, player);
                                abilityUsed = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                createUnit(position.add(0, 2*tileSize, 0), 3, player);
                                abilityUsed = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 24, player);
                                }
                                abilityUsed = true;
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
                                abilityUsed = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 11, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 12, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 3: {
                            // Race 2 ability 3: a troop transport needs supply room but no good
                            // position; its texture 1 or 3 makes updateEffects drop type 10 units
                            // along its path.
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
                                abilityUsed = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 27, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 23, player);
                                abilityUsed = true;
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
                                abilityUsed = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 1000 && playerSupply[player] < maxSupply){
                                money[player] -= 1000;
                                playSound(4, position);
                                for (i = 0; i < 4; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 14, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 2: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 8; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 15, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 3: {
                            if (goodPosition && money[player] >= 2500 && playerSupply[player] < maxSupply){
                                money[player] -= 2500;
                                playSound(4, position);
                                for (i = 0; i < 10; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 16, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 5000 && playerSupply[player] < maxSupply){
                                money[player] -= 5000;
                                playSound(4, position);
                                createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 17, player);
                                abilityUsed = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 22, player);
                                }
                                abilityUsed = true;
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
                                abilityUsed = true;
                            }
                            break;
                        }case 1: {
                            if (goodPosition && money[player] >= 1500 && playerSupply[player] < maxSupply){
                                money[player] -= 1500;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 19, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 2: {
                            // Race 4 ability 2: three fast aircraft plus fifteen bombs dropped
                            // straight down from about ten units above the target, each bomb
                            // dealing 8 damage.
                            if (money[player] >= 2000){
                                money[player] -= 2000;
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
                                for (i = 0; i < 15; i ++)
                                {
                                    createEffect(true, 0.5f, position.add(rRange(3), 10+0.2f*i, rRange(3)), Vector3f.UNIT_Y.negate().mult(0.1f), Vector3f.ZERO, 300, 4, 0, playerTeam[player], 8, 0.5f, true, 0.25f, 0);
                                }
                                playUISound(1);
                                createEffect(false, 0.5f*tileSize, position.add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 300, 3, 7, 0, 0, 0, false, 0, 0);
                                abilityUsed = true;
                            }
                            break;
                        }case 3: {
                            // Race 4 ability 3: five drones that, in updateEffects, slow down and
                            // shoot near enemies; the two sides use different damage and range.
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
                                abilityUsed = true;
                            }
                            break;
                        }case 4: {
                            if (goodPosition && money[player] >= 4000 && playerSupply[player] < maxSupply){
                                money[player] -= 4000;
                                playSound(4, position);
                                for (i = 0; i < 3; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 20, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }case 5: {
                            if (goodPosition && money[player] >= 3000 && playerSupply[player] < maxSupply){
                                money[player] -= 3000;
                                playSound(4, position);
                                for (i = 0; i < 5; i ++){
                                    createUnit(position.add(tileSize*random.nextFloat() - tileSize/2, 1.5f*tileSize, tileSize*random.nextFloat() - tileSize/2), 21, player);
                                }
                                abilityUsed = true;
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // A successful player-0 ability clears the button selection, so each purchase needs a
        // fresh tap.
        if (abilityUsed && player == 0){
            buttonSelected = -2;
        }
        return abilityUsed;
    }

    /**
     * Acts on a menu tap according to menuScreen: the main menu chooses duel setup, challenges or
     * the tutorial; setup screens cycle options; launch regions start a game through newGame. Hit
     * regions are in 1080 by 1920 design units from the bottom-left, and refreshMenuButtons runs
     * at the end to redraw the current screen.
     */
    private void navigateMenu() {
        Vector2f click2d = inputManager.getCursorPosition();
        
        switch (menuScreen) {
        	case 0:
        		// The main menu has three full-width bands: duel at y 750 to 1050, challenges at
        		// 400 to 700 and the tutorial at 50 to 350.
        		if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*750/1920 && click2d.y < settings.getHeight()*1050/1920) {
        			//click on Duel
	    			UI.setImage(assetManager, "Textures/buttons/newgame.png", true);
	    			menuScreen = 1;
	    			// A new duel starts with both extra seats empty.
	    			allyRace = -1;
	    			opponentAllyRace = -1;
	    			playUISound(3);
        		}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*400/1920 && click2d.y < settings.getHeight()*700/1920) {
            		//click on Challenges
        			UI.setImage(assetManager, "Textures/buttons/challenges.png", true);
        			menuScreen = 3;
        			// The backdrop sky previews the current challenge's map.
        			map = challengeMap[challenge];
        			skyMat.setTexture("ColorMap", skyTexture[map]);
        			playUISound(3);
        		}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on tutorial
        			playerChosenRace = 1;
        			opponentRace = 0;
        			difficulty = 0;
        			allyRace = -1;
        			opponentAllyRace = -1;
        			challengeGame = false;
            		for (int i = 0; i < duelOption.length; i++) {
            			duelOption[i] = false;
            		}
        			map = 0;
        			skyMat.setTexture("ColorMap", skyTexture[map]);
        			
        			newGame();
        			menuScreen = 0;
        			// Money is set after newGame, because newGame resets every seated player to
        			// 1000.
        			money[0] = 10000;
        			money[1] = 0;
        			tutorial.reset();
        			
        			playUISound(3);
        		}
        		break;
        	case 1:
        		//new game options menu
        		for (int i = 0; i < menuButtons; i++) {
	    			if ((click2d.x > menuButtonX[i]*settings.getWidth()/1080) && (click2d.x < (menuButtonX[i] + menuButtonSize)*settings.getWidth()/1080) && (click2d.y > menuButtonY[i]*settings.getHeight()/1920) && (click2d.y < (menuButtonY[i] + menuButtonSize)*settings.getHeight()/1920)) {
	    				//menu options
	    				switch(i) {
		            		case 0:
		            			//increment difficulty
		            			difficulty++;
		            			// Difficulty wraps from 4 back to 0.
		            			if (difficulty == totalDifficulties) { 
		            				difficulty = 0; 
		            			}
		            			break;
		            		case 1:
		            			//change map
		            			map++;
		            			if (map == totalMaps) { 
		            				map = 0; 
		            			}
		            			skyMat.setTexture("ColorMap", skyTexture[map]);
		            			break;
		            		case 2:
		            			//cycle Ally Races
		            			allyRace++;
		            			if (allyRace == totalRaces) { 
		            				allyRace = -1; 
		            			}
		            			break;
		            		case 3:
		            			//cycle Opponent Ally Races
		            			opponentAllyRace++;
		            			if (opponentAllyRace == totalRaces) { 
		            				opponentAllyRace = -1; 
		            			}
		            			break;
		            		case 4:
		            			//cycles playerRace
		            			playerChosenRace++;
		            			if (playerChosenRace == totalRaces) { 
		            				playerChosenRace = 0; 
		            			}
		            			break;
		            		case 5:
		            			opponentRace++;
		            			if (opponentRace == totalRaces) { 
		            				opponentRace = 0; 
		            			}
		            			break;
	            		}
	    				playUISound(3);
	    				// Only the first matching grid button acts.
	    				break;
	    			}
        		}
        		
        		// The lower-right region advances to the next screen and the lower-left region
        		// goes back.
        		if (click2d.x > settings.getWidth()*400/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on duel options
            		UI.setImage(assetManager, "Textures/buttons/options.png", true);
            		menuScreen = 2;
            		playUISound(3);
            	}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*350/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on main menu
            		UI.setImage(assetManager, "Textures/buttons/main.png", true);
            		menuScreen = 0;
            		playUISound(3);
            	}
        		break;
        	case 2:
        		//duel options menu
        		for (int i = 0; i < menuButtons; i++) {
	    			// Options 2 to 5 toggle; buttons 0 and 1 have no case. Option 2 arms
	    			// teleporters, 3 switches to icy tiles and drag, 4 caps ranges and adds fog,
	    			// and 5 adds boosters.
	    			if ((click2d.x > menuButtonX[i]*settings.getWidth()/1080) && (click2d.x < (menuButtonX[i] + menuButtonSize)*settings.getWidth()/1080) && (click2d.y > menuButtonY[i]*settings.getHeight()/1920) && (click2d.y < (menuButtonY[i] + menuButtonSize)*settings.getHeight()/1920)) {
	        			switch (i) {
							case 2:
								if (duelOption[2]) { 
									duelOption[2] = false; 
								}
								else {
									duelOption[2] = true; 
								}
								break;
							case 3:
								//toggle frozen tile textures
								if (duelOption[3]) { 
									for (int j = 0; j < tileTextures; j++) {
				    	    			tileTexture[j] = assetManager.loadTexture("Textures/tiles/tile" + j + ".png");
				    	    			tileTexture[j].setMagFilter(Texture.MagFilter.Nearest);
				    	    		    tileTexture[j].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
				    	    		    tileTexture[j].setAnisotropicFilter(0);
				    	    		}
				    	    		duelOption[3] = false; 
								}
								else {
									duelOption[3] = true;
									for (int j = 0; j < tileTextures; j++) {
				    	    			tileTexture[j] = assetManager.loadTexture("Textures/tiles/frozen" + j + ".png");
				    	    			tileTexture[j].setMagFilter(Texture.MagFilter.Nearest);
				    	    		    tileTexture[j].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
				    	    		    tileTexture[j].setAnisotropicFilter(0);
				    	    		}
								}
								break;
							case 4:
								if (duelOption[4]) { 
									duelOption[4] = false; 
								}
								else {
									duelOption[4] = true; 
								}
								break;
							case 5:
								if (duelOption[5]) { 
									duelOption[5] = false; 
								}
								else {
									duelOption[5] = true; 
								}
								break;
	        			}
	        			
	        			playUISound(3);
	        			break;
	    			}
        		}
        		
        		// Launching a duel reads all the settings chosen on the two screens.
        		if (click2d.x > settings.getWidth()*400/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on launch game
        			challengeGame = false;
        			newGame();
        			menuScreen = 0;
        			playUISound(3);
        		}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*350/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on new game menu
        			UI.setImage(assetManager, "Textures/buttons/newgame.png", true);
        			menuScreen = 1;
        			playUISound(3);
        		}
        		break;
        	case 3:
        		//challenges menu
        		for (int i = 0; i < challengeButtons; i++) {
	    			if ((click2d.x > challengeButtonX[i]*settings.getWidth()/1080) && (click2d.x < (challengeButtonX[i] + challengeButtonSize)*settings.getWidth()/1080) && (click2d.y > challengeButtonY[i]*settings.getHeight()/1920) && (click2d.y < (challengeButtonY[i] + challengeButtonSize)*settings.getHeight()/1920)) {
	        			switch (i) {
	        				case 0:
	        					challenge++;
	        					// With challengeUnlocked 2, the challenge steps 0, 1, 2 and back
	        					// to 0.
	        					if(challenge == totalChallenges || challenge > challengeUnlocked) {
	        						challenge = 0;
	        					}
	        					map = challengeMap[challenge];
	        	        		skyMat.setTexture("ColorMap", skyTexture[map]);
	        					playUISound(3);
	        					break;
	        				case 1:
	        					playerChosenRace++;
		            			if (playerChosenRace == totalRaces) { 
		            				playerChosenRace = 0; 
		            			}
		            			playUISound(3);
	        					break;
	        			}
	    			}
        		}
        		
        		// Launching a challenge takes opponent race and difficulty from the table, clears
        		// extra seats and options, and keeps the map set when the challenge was chosen.
        		if (click2d.x > settings.getWidth()*400/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on launch challenge
        			opponentRace = challengeRace[challenge];
        			allyRace = -1;
        			opponentAllyRace = -1;
        			difficulty = challengeDifficulty[challenge];

        			for (int i = 0; i < duelOption.length; i++) {
            			duelOption[i] = false;
            		}
        			
        			challengeGame = true;
        			newGame();
        			menuScreen = 0;
        			playUISound(3);
        		}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*350/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on main menu
        			
        			UI.setImage(assetManager, "Textures/buttons/main.png", true);
        			menuScreen = 0;
        			playUISound(3);
        		}
        		break;
        }
        
        refreshMenuButtons();
    }

    /**
     * Redraws the button pictures for menuScreen and attaches the button group that screen uses,
     * detaching the other.
     */
    private void refreshMenuButtons() {
    	switch(menuScreen) {
    		case 0:
    			//main menu screen
    			menuNode.removeFromParent();
    			challengeNode.removeFromParent();
    			break;
    		case 1:
    			//new game menu screen
    			menuButton[0].setImage(assetManager, "Textures/buttons/difficulty" + difficulty + ".png", true);
    			menuButton[1].setImage(assetManager, "Textures/sky/sky" + map + ".png", true);
    			if (allyRace == -1) {
    				menuButton[2].setImage(assetManager, "Textures/buttons/none.png", true); 
    			}
    			else {
    				menuButton[2].setImage(assetManager, "Textures/buttons/menu" + allyRace + ".png", true);
    			}
    			if (opponentAllyRace == -1) {
    				menuButton[3].setImage(assetManager, "Textures/buttons/none.png", true); 
    			}
    			else {
    				menuButton[3].setImage(assetManager, "Textures/buttons/menu" + opponentAllyRace + ".png", true);
    			}
    			menuButton[4].setImage(assetManager, "Textures/buttons/menu" + playerChosenRace + ".png", true);
    			menuButton[5].setImage(assetManager, "Textures/buttons/menu" + opponentRace + ".png", true);
    			guiNode.attachChild(menuNode);
    			challengeNode.removeFromParent();
    			for (int i = 0; i < menuButtons; i++) {
        			menuButton[i].getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
        		}
    			break;
    		case 2:
    			//duel options screen
    			for (int i = 0; i < menuButtons; i++) {
    				menuButton[i].setImage(assetManager, "Textures/buttons/option" + i + ".png", true);
    				if (duelOption[i]) {
    					menuButton[i].getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
    				}
    				else {
    					// Options that are off are shown dark and partly transparent.
    					menuButton[i].getMaterial().setColor("Color", new ColorRGBA(0.25f, 0.25f, 0.25f, 0.75f));
    				}
    			}
    			guiNode.attachChild(menuNode);
    			challengeNode.removeFromParent();
    			break;
    		case 3:
    			//challenges screen
    			challengeButton[0].setImage(assetManager, "Textures/buttons/challenge/challenge" + challenge + ".png", true);
    			challengeButton[1].setImage(assetManager, "Textures/buttons/menu" + playerChosenRace + ".png", true);
    			menuNode.removeFromParent();
    			guiNode.attachChild(challengeNode);
    			break;
    	}
    }

    /**
     * Returns from a finished game to the challenge screen or the main menu. The board is not
     * cleared and gamePaused stays set, so the last battle stays frozen behind the menu until
     * newGame.
     */
    private void endGame() {
    	menuOpen = true;
    	if (challengeGame) {
    		menuScreen = 3;
    		UI.setImage(assetManager, "Textures/buttons/challenges.png", true);
    		// The sky shows the challenge's map, which after a victory is the newly unlocked one.
    		map = challengeMap[challenge];
    		skyMat.setTexture("ColorMap", skyTexture[map]);
    	}
    	else {
    		menuScreen = 0;
    		UI.setImage(assetManager, "Textures/buttons/main.png", true);
    	}
    	inputTime = 0;
    	
    	for (int i = 0; i < totalButtons; i++) {
			button[i].removeFromParent();
		}
    	
    	gameNode.removeFromParent();
    	concedeButton.removeFromParent();
    	quitButton.removeFromParent();
    	
    	// A running tutorial is stopped so its text leaves the screen.
    	if (tutorial.active) { tutorial.stop(); }
    	
    	refreshMenuButtons();
    }

    /**
     * Plays a random clip of the given group at a random pitch, but only for positions within 20
     * units of targetPosition and only once per frame. Groups are 0 explosion, 1 gun, 2 laser, 3
     * scream, 4 teleport, 6 robot and 9 plasma; any other number plays nothing yet still uses up
     * the frame's single sound.
     */
    private void playSound(int sound, Vector3f position) {
    	if (position.distance(targetPosition) < 20 && !soundPlayed) {
    		soundPlayed = true;
    		int randomExplosion, randomGun, randomLaser, randomPlasma, randomRobot, randomScream, randomTeleport;
    		
    		switch(sound) {
				case 0:
					//explosions
					randomExplosion = random.nextInt(explosionSound.length);
					// Pitch lies in [0.7, 1.3).
					explosionSound[randomExplosion].setPitch(random.nextFloat()*0.6f + 0.7f);
					explosionSound[randomExplosion].playInstance();
					break;
				case 1:
					//gun
					randomGun = random.nextInt(gunSound.length);
					gunSound[randomGun].setPitch(random.nextFloat()*0.6f + 0.7f);
					gunSound[randomGun].playInstance();
					break;
				case 2:
					//laser
					randomLaser = random.nextInt(laserSound.length);
					// Lasers play at half volume.
					laserSound[randomLaser].setVolume(0.5f);
					laserSound[randomLaser].setPitch(random.nextFloat()*0.2f + 0.9f);
					laserSound[randomLaser].playInstance();
					break;
				case 3:
					//scream
					randomScream = random.nextInt(screamSound.length);
					screamSound[randomScream].setPitch(random.nextFloat()*0.2f + 0.9f);
					screamSound[randomScream].playInstance();
					break;
				case 4:
					//teleport
					randomTeleport = random.nextInt(teleportSound.length);
					teleportSound[randomTeleport].setPitch(random.nextFloat()*0.4f + 0.7f);
					teleportSound[randomTeleport].playInstance();
					break;
				case 6:
					randomRobot = random.nextInt(robotSound.length);
					robotSound[randomRobot].setPitch(random.nextFloat()*0.4f + 0.7f);
					robotSound[randomRobot].playInstance();
					break;
				case 9:
					//plasma
					randomPlasma = random.nextInt(plasmaSound.length);
					plasmaSound[randomPlasma].setPitch(random.nextFloat()*0.4f + 0.7f);
					plasmaSound[randomPlasma].playInstance();
					break;
    		}
    	}
    }

    /**
     * Interface sounds ignore distance and the once-per-frame limit: 0 orbital strike, 1 and 2
     * alarms, 3 the tap beep at a random pitch.
     */
    private void playUISound(int index) {
    	switch (index) {
	    	case 0:
	    		orbitalSound.playInstance();
	    		break;
	    	case 1:
	    		alarmSound[0].playInstance();
	    		break;
	    	case 2:
	    		alarmSound[1].playInstance();
	    		break;
	    	case 3:
	    		beepSound.setPitch(random.nextFloat()*0.4f + 0.7f);
	    		beepSound.playInstance();
	    		break;
    	}
    }

    /**
     * Each frame: the interface always updates; while not paused, lighting, effects, units and
     * tiles advance in that order, then each seated computer player's AI runs.
     */
    @Override
    public void simpleUpdate(float tpf) {
    	updateInterface();
    	if (!gamePaused) {
    		updateLighting();
    		updateEffects();
    		updateUnits();
    		updateTiles();

	    	// Players 1 to 3 are computer-run; player 0 is only run by the AI in the menu
	    	// backdrop.
	    	for (byte i = 1; i < totalPlayers; i++) {
	    		if (playerInGame[i]) {
	    			updateAI(i);
	    		}
	    	}
	    	// In the menu backdrop the AI plays for player 0 as well.
	    	if (menuOpen) {
	    		updateAI((byte)0);
	    		
	    		//move camera above the first spawned non-teleporter unit of team 0
	        	for (int i = 0; i < maxUnits; i++) {
	        		if (unitSpawned[i]) {
	        			if (unitTeam[i] == 0 && !unitTeleporter[i]) {
		        			// The camera target is placed 3 units up and 10 toward +z of the unit,
		        			// plus 1.5 times its facing in x; updateInterface then clamps it into
		        			// the field.
		        			targetPosition.set(unitPosition[i].add(unitDirection[i].x*1.5f, 3f, 10));
		        			break;
		        		}
	        		}
	        	}
	    	}
    	}
    }

private void updateInterface() {
// Both counters advance every frame, whether paused, in the menu or after the game, so the
// debounce and periodic checks keep running on menu screens.
inputTime++;
time++;
// This conditional statement dampens the screen shake. The integer "shake"
// represents the magnitude of camera shake.
if(shake>maxShake) shake = maxShake; else
if(shake>0) shake--;

// This statement displays the GUI buttons in arena mode and the deployment
// screen in menu mode.
if (!menuOpen && !gameOver) {
// These three functions display the view, pause, and zoom buttons.
guiNode.attachChild(viewButton);
// The in-game view, pause and zoom buttons are only shown during live play.
guiNode.attachChild(pauseButton);
guiNode.attachChild(zoomButton);
UI.removeFromParent();
} else {
// While the menu or the game-over screen is up, the three in-game buttons are hidden.
viewButton.removeFromParent();
pauseButton.removeFromParent();
zoomButton.removeFromParent();

// This function displays the deployment screen.
guiNode.attachChild(UI);
}

// This loop computes the supply used by each player.
for(int i=0; i<totalPlayers; i++) {
// Because each addition is cast back to a short, a size-1 teleporter adds 10 and a size-0.25 unit
// adds 2, so the three starting teleporters already use 30 supply.
playerSupply[i] = 0;

// Players out of the game keep a supply of zero.
if(playerInGame[i]) {
// This loop searches all unit slots.
for(int j=0; j<maxUnits;j++) {
// If an entry within the array represents an object that exists and
// it belongs to the team being searched for, the player's supply stat
// will be updated.
if(unitSpawned[j] && unitPlayer[j] == i) {
// Each unit contributes an amount of supply based on its radius.
// A unit with a radius of 0.1 contributes 1 supply.
playerSupply[i] += unitSize[j] / 0.1f;
}}}}

// In menu mode, the map name only appears when the player is on the
// second screen of the menu.
if(menuOpen && menuScreen == 1) {
// Draws the name of the selected map.
mapText.setText(mapName[map]);

// In menu mode, all text is displayed relative to the current resolution.
// The "guiFont.getCharSet().getRenderedSize()" function is used to make
// sure that all text appears at the proper size despite screen resolution.
mapText.setSize(guiFont.getCharSet().getRenderedSize()*0.5f*settings.getWidth()/1080);

// The text is centered horizontally on the middle menu button. Button
// coordinates are given for a 1080x1920 layout and scaled to the actual
// resolution, and "-mapText.getLineWidth()/2" centers the string.
mapText.setLocalTranslation((menuButtonX[1] + menuButtonSize/2)*settings.getWidth()/1080f - mapText.getLineWidth()/2, (menuButtonY[1]+menuButtonSize/3)*settings.getHeight()/1920f, 0);

// The mapText text field is reattached to the display every frame so
// it will always move with the GUI.
guiNode.attachChild(mapText);
} else mapText.removeFromParent();

// During play the status message is shown; after the game ends the
// kill and loss summary is shown instead.
if(!gameOver) {
// This function displays the transport power and the number of
// teleporters. Money is shown divided by 10.
String message = "TRANSPORT POWER: {" + money[0] / 10 + "}\nCONDUITS ONLINE: [" + teleporters[0] + "]";

// This function displays the supply usage in the arena.
message = message + "\nSUPPLY: " + playerSupply[0] + "/" + maxSupply;
	// If an ability has been selected, the text will include an appropriate message.
	if(buttonSelected >= 0)
		message = message + "\n" + abilityName[playerRace[0]][buttonSelected];

		// The message text in the arena is displayed at the top left corner of 
// the game. The text size is based on the normal GUI size and the 
// display's resolution.
messageText.setText(message);
messageText.setSize(guiFont.getCharSet().getRenderedSize()*0.5f*settings.getWidth()/1080);
// The text hangs down from y 1520 of 1920, starting where the command buttons end.
messageText.setLocalTranslation(settings.getWidth()*32/1080, settings.getHeight()*1520/1920, 0);
} else {

// This issues the message to the player upon winning or losing the game.
messageText.setText("KILLS: " + deaths[1] + "\nLOSSES: " + deaths[0]);

// This message is drawn at twice the size of the arena message.
messageText.setSize(guiFont.getCharSet().getRenderedSize()*1.0f*settings.getWidth()/1080f);
// The score appears in the same place as the status line.
messageText.setLocalTranslation(settings.getWidth()*32/1080, settings.getHeight()*1520/1920, 0);
}

// The following conditional dictates the behavior of the player's perspective.
// The distance() function calculates the distance between the player's camera
// and the target position plus the offset of the current zoom level. When
// this distance is above 0.1, the camera will move towards that position.
if(cameraPosition.distance(targetPosition.add(cameraOffset[currentCameraZoom])) > 0.1f)

// The camera covers a tenth of the remaining distance each frame.
cameraPosition.addLocal(((targetPosition.add(cameraOffset[currentCameraZoom])).subtract(cameraPosition)).mult(0.1f));

// The following two statements keep the target position within the bounds
// of the arena.
// If the view moves too far east, it will stay on the eastern edge
// of the arena.
if(targetPosition.x > tilesWide*tileSize*2 - edgeBuffer) targetPosition.x = tilesWide*tileSize*2 - edgeBuffer; else
// If the view moves too far west, it will stay on the western edge
// of the arena.
if(targetPosition.x < edgeBuffer) targetPosition.x = edgeBuffer;

// The "tilesHigh" variable identifies the number of tiles tall the game
// space is, and "tilesHigh * tileSize * 2" position on the Z dimension
// where the arena ends. If the camera reaches the northern edge of 
// the arena, the view will be stopped from moving any further.
if(targetPosition.z > tilesHigh * tileSize * 2 - edgeBuffer) targetPosition.z = tilesHigh * tileSize * 2 - edgeBuffer; else
// If the view moves too far south, it will stay on the southern edge
// of the arena.
if(targetPosition.z < 7) targetPosition.z = 7;

// This function determines whether or not the view button is depressed. If
// the timer used to identify the button being pressed (viewButtonTimer)
// is above 0 the button has just been pressed, 
if(viewButtonTimer > 0) {
// The Color material property is used to change the color of the button
// to indicate that it has just been pressed.
viewButton.getMaterial().setColor("Color", new ColorRGBA(0.5f, 0.5f, 0.5f, 1));

// The timer is decremented until it reaches 0.
viewButtonTimer--;
} else {
// When the timer reaches 0 the button returns to its normal color.
viewButton.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
}

// The zoom button is darkened the same way while its timer runs.
if(zoomButtonTimer > 0) {
// The zoom button is darkened while its timer runs down, like the view button.
zoomButton.getMaterial().setColor("Color", new ColorRGBA(0.5f, 0.5f, 0.5f, 1));
zoomButtonTimer--;
} else zoomButton.getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));

// If the camera is near the eastern edge...
if(cameraPosition.x > (tilesWide-1)*tileSize*2 - edgeBuffer)
// ...the first tilt component is decreased.
cameraTilt[0] -= cameraTiltGrowth; else
// If the camera is near the western edge...
if(cameraPosition.x < edgeBuffer + tileSize*2)
// ...the first tilt component is increased.
cameraTilt[0] += cameraTiltGrowth;
// Offsets the camera randomly in X and Y, scaled by the shake value, to create screen shake.
cam.setLocation(cameraPosition.add((random.nextFloat() - 0.5f)  * shake * shakeIntensity, (random.nextFloat() - 0.5f) * shake * shakeIntensity, 0));


for(int i=0;i<3;i++) {
// If the tilt is above its max
if(cameraTilt[i] > cameraTiltMax)
	// Sets it to max
	cameraTilt[i] = cameraTiltMax;
	else
// If the tilt is below its negative max
if(cameraTilt[i] < -cameraTiltMax)
// Sets it to negative max
cameraTilt[i] = -cameraTiltMax;

// If the tilt is negative, increase it towards zero
else if(cameraTilt[i] < 0)
cameraTilt[i] = cameraTilt[i] + cameraTiltDecay;
// If the tilt is positive, decrease it towards zero
else if(cameraTilt[i] > 0)
cameraTilt[i] = cameraTilt[i] - cameraTiltDecay;
else
   cameraTilt[i] = 0;
}
	// The view direction is the base direction plus the scaled camera tilt
cam.lookAtDirection(cameraDirection.add(cameraTilt[0] * cameraTiltScale, cameraTilt[1] * cameraTiltScale, cameraTilt[2] * cameraTiltScale), cameraUp.normalize());
// Horizontal sky offset, proportional to the camera's distance from the middle of the field
float skyXOffset = skyMaxXOffset * (cameraPosition.x - fieldWidth / 2) / fieldWidth;
// Places the sky behind the camera's view direction at skyDepth, shifted by the offset
skyGeo.setLocalTranslation(cameraPosition.add((cameraDirection.add(cameraTilt[0] * cameraTiltScale, cameraTilt[1] * cameraTiltScale, cameraTilt[2] * cameraTiltScale).normalize()).mult(-skyDepth)).add(skyXOffset, 0, 0));

// Once every second of game time the list of target positions is rebuilt.
if(time % 60 == 0) {
// This loop searches the entire list of tiles to locate all targeted tiles.
currentTargets = 0;
for(int i=0; i<totalTiles; i++) {
// If this tile exists and is not falling...
if(tileSpawned[i] && !tileFalling[i])
// If the tile has been targeted...
if(tileTargeted[i]) {
// ...the target's position will be added to the list of target positions.
targetList[currentTargets].set(tilePosition[i]);
// currentTargets can never exceed totalTiles, the size of targetList.
currentTargets++;
}}}

// Every five seconds, any player without teleporters is taken out of the game.
if(time % 300 == 0)
// This loop checks all players in the game.
for(int i=0; i < totalPlayers; i++)
if(teleporters[i] == 0) {
// A player at zero teleporters also has nowhere to build a new one, since building needs an own
// teleporter in range.
playerInGame[i] = false;
}

// The game ends when the player is out, or when players 1 and 3 are both out,
// unless the game is already over or the menu is open.
if((!playerInGame[0] || (!playerInGame[1] && !playerInGame[3])) && !gameOver && !menuOpen)
{
// The message interface is displayed.
gamePaused = true;
gameOver = true;
inputTime = 0;
// Every finished game raises displayAd and restarts the concede count.
displayAd = true;
concedeAdCounter = 3;

// If the player is out of the game, the player was defeated.
if(!playerInGame[0])
// This command loads the defeat button for the display.
UI.setImage(assetManager, "Textures/buttons/defeat.png", true); else
// Otherwise the game is ended with a victory.
if(challengeGame && challenge == challengeUnlocked && challenge != totalChallenges - 1) {
// If the won challenge was the highest unlocked one, the next challenge
// is unlocked.
challengeUnlocked++;

// The current challenge becomes the newly unlocked one.
challenge = challengeUnlocked;

// The "next" button is switched to by loading this new texture.
UI.setImage(assetManager, "Textures/buttons/victoryChallenge.png", true); } else {
// The victory image is loaded.
UI.setImage(assetManager, "Textures/buttons/victory.png", true);
}}

// For every two seconds of the game, a warning effect is shown above
// each targeted tile.
if(time % 120 == 0)
// This loop checks the entire list of tiles to see which ones have been
// targeted. Each targeted tile has a warning issued.
for(int i=0; i<totalTiles; i++)
// If a tile is targeted for an attack and is not falling...
if(tileTargeted[i] && !tileFalling[i])
// The warning is issued atop the tile selected for attack.
createEffect(false, tileSize*0.5f,   	// Positions the effect just above and in front of the tile in question.
tilePosition[i].add(0, tileSize*1.5f, 0.5f), Vector3f.ZERO, Vector3f.ZERO, 
// Life of 60 frames, texture 0, type 7.
60, 0, 7, 
// Team, damage and radius are zero.
0, 0, 0,
// Not directed, no bounce, no rotation.

false, 0, 0);

// Every computer player still in the game gains money based on the difficulty.
for(int i=1; i < totalPlayers; i++) {
if(playerInGame[i]) {
// Difficulty 2 adds one per frame; difficulty 0 subtracts one, so the tutorial opponent, which
// starts at 0, goes below zero.
money[i] += difficulty-1;
}}
	// Cleared after all of this frame's sounds, so the next frame may play one again.
	soundPlayed = false;
// The tutorial checks its step conditions once per frame.
if(tutorial.active) tutorial.update();
}

// This method runs the decisions of a computer player.

private void updateAI(byte player) {
// These blocks are triggered every 30 frames.
if(time % 30 == 0) {

// If the player has reached the maximum supply...
if(playerSupply[player] >= maxSupply)

// ...it uses ability 7.
useAbility((short)7, playerRace[player], player, Vector3f.ZERO); else {
// This nested loop compares every teleporting unit of the player to every
// tile within its range.
for(int i=0; i<maxUnits; i++) {
// If the unit exists, belongs to this player, can teleport, and the
// computer decides to act with it this turn...
if(unitSpawned[i] && unitPlayer[i] == player && unitTeleporter[i] && random.nextFloat() < 0.25f) {
// Loop through the entire tile list.
for(int j=0; j<totalTiles; j++) {
// If the tile exists, is within range, is randomly chosen, and is either
// not boosted or the desired unit is not unit 6...
if(tileSpawned[j] && !tileFalling[j]
		&& unitPosition[i].distance(tilePosition[j]) < teleportRange
		&& random.nextFloat() < 0.1f
		&& (tileBoostAccel[j].length() == 0.0f || playerAIDesiredUnit[player] != 6)) {
// If the desired unit was placed, a new desired unit is picked from the
// current AI array.
if(useAbility(playerAIDesiredUnit[player], playerRace[player], player, tilePosition[j])) {
  // After a successful purchase the next ability is drawn uniformly from the chosen plan row, so
  // repeated entries weight the draw: race 0 plan 3, {0,0,4,4,5,6}, picks ability 0 or 4 with
  // chance 2 in 6 each. Every 30 frames each of the player's teleporters is tried with chance
  // 0.25, and each nearby tile with chance 0.1; boosted tiles are skipped only when a conduit is
  // wanted, and the search stops after the first tile tried.
  playerAIDesiredUnit[player] = aiArray[playerRace[player]][playerAIArray[player]][random.nextInt(aiArray[playerRace[player]][playerAIArray[player]].length)];
}
// The search terminates after one tile to avoid redundant purchases.
break;
}}}}}}

// Every 7200 frames the AI picks a new random AI array for its race.
if(time % 7200 == 0) playerAIArray[player] = (byte) random.nextInt(aiArray[playerRace[player]].length);
} 

  /**
   * Advances every effect each frame: growth, motion, spin and alpha. On the effect's phase frame,
   * every effectUpdatePeriod frames, it also checks life, hits, facing and type-specific
   * behaviour, and a finished effect spawns its follow-up effects and frees its slot.
   */
  private void updateEffects(){
    // Effects whose phase equals this value do their slow work this frame.
    int updatePhase = time % effectUpdatePeriod;
    for(int i = 0; i < maxEffects; i++){
      if(effectSpawned[i]){
        //size changes per effect type
        switch(effectType[i]){
          // Shockwaves grow by 0.05 per frame, hit sparks and fog by 0.005, and fire shrinks by
          // 0.001.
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
        // Acceleration is added to velocity before velocity is added to position.
        effectVelocity[i].addLocal(effectAccel[i]);
        effectPosition[i].addLocal(effectVelocity[i]);
        effectGeo[i].setLocalTranslation(effectPosition[i]);
        effectGeo[i].setLocalScale(effectSize[i], effectSize[i], 0);
        effectGeo[i].rotate(0, 0, effectRotation[i]);
        
        //change alpha
        effectLife[i]--;
        if(effectType[i] == 11){
          // Fire flickers with a random red and alpha level every frame instead of fading.
          effectMat[i].setColor("Color", new ColorRGBA(0.5f+random.nextFloat()*0.5f,1,1,0.8f+random.nextFloat()*0.2f));
        }else if(effectLife[i] <= effectFade[i]){
          // Alpha is life divided by fade: with a fade of 60 and 30 frames of life left, the
          // effect is half transparent.
          effectMat[i].setColor("Color", new ColorRGBA(1,1,1,(float)effectLife[i]/(float)effectFade[i]));
        }else{
          effectMat[i].setColor("Color", new ColorRGBA(1,1,1,1));
          // Checked only before fading starts; setting life to the fade value starts the fade at
          // once.
          if(effectBounded[i] && (effectPosition[i].x < -tileSize || effectPosition[i].x > fieldWidth+tileSize || effectPosition[i].z < -tileSize || effectPosition[i].z > fieldHeight+tileSize)){
            effectLife[i] = effectFade[i];//starts fading
          }
        }
        
        //the slower updates only run on this effect's phase
        if(updatePhase == effectPhase[i]){
          boolean effectFinished = false;
          if(effectLife[i] <= 0){
            effectFinished = true;
          }
          
          // Every overlapping enemy is damaged in the same pass, and each hit adds damage times 10
          // to the victim's red glow.
          if(effectHits[i]){
            for(int j = 0; j < maxUnits; j++){
              if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && unitPosition[j].distance(effectPosition[i]) < unitSize[j] + effectRadius[i]){
                effectFinished = true;
                unitHealth[j] = (short) (unitHealth[j] - effectDamage[i]);
                unitGlow[j][0] += effectDamage[i]*10;
                // Bullets leave a small spark on each hit.
                if(effectType[i] == 3){
                  createEffect(false, effectSize[i]/20f, effectPosition[i], Vector3f.ZERO, gravity, 40+random.nextInt(40), effectTexture[i], 10, -1, 0, 0f, false, 0f, rRange(0.05f));
                }
              }
            }
          }
          
          // Re-aimed on phase frames so falling shells tilt as their path curves.
          if(effectDirected[i]){
            float angleZ = FastMath.atan(effectVelocity[i].y / effectVelocity[i].x);
            if(effectVelocity[i].x < 0f){
              angleZ += FastMath.PI;
            }
            float angleY = FastMath.atan(effectVelocity[i].z / effectVelocity[i].x);
            if(effectVelocity[i].x < 0f){
              angleY += FastMath.PI;
            }
            effectGeo[i].setLocalRotation(Matrix3f.ZERO);
            // Only a tenth of the x-z angle is applied about y, a slight turn.
            effectGeo[i].rotate(0,angleY/10f,angleZ);
          }
          
          switch(effectType[i]){
            // Bombs touching the ground bounce with chance effectBounce, keeping half their
            // vertical speed reversed; otherwise they finish and leave dust.
            case 0://bombs bounce
            if(effectPosition[i].y <= effectSize[i]/2f){
              if(random.nextFloat() < effectBounce[i]){
                effectVelocity[i].multLocal(1,-0.5f,1);
              }else{
                effectFinished = true;
                // multLocal changes this effect's velocity in place; the effect is finishing
                // anyway.
                createEffect(false, 1, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, 180, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
              }
            }
            break;
            
            case 2:
            // Aircraft behaviour depends on texture: 0 and 2 are bombers, 1 and 3 transports, 6
            // and 7 drones.
            switch(effectTexture[i]){
                case 0:
                  // A right-flying bomber fires, with chance 0.1 per phase, at the first enemy at
                  // least 5 units ahead of it in x and within its radius.
                  if(random.nextFloat() < 0.1f){
                    for(int j = 0; j < maxUnits; j++){
                      if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].x + 5 < unitPosition[j].x && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){                        
                        playSound(1, effectPosition[i]);
                        createEffect(false, 0.5f, effectPosition[i], unitPosition[j].add((random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f)).subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, 240, 1, 0, effectTeam[i], effectDamage[i], 1f, true, 0f, 0f);
                        break;
                      }
                    }
                  }
                break;
                
                case 1:
                case 3:// spawns units
                  // While over the field, a transport drops a type 10 unit with chance 0.4 per
                  // phase within a tile of its position. The effect's team is passed as the
                  // player, so the unit belongs to player 0 or 1.
                  if(random.nextFloat() < 0.4f && effectPosition[i].x > 0 && effectPosition[i].x < 2*tileSize*tilesWide){                    
                    playSound(4, effectPosition[i]);
                    createUnit(effectPosition[i].add(((random.nextFloat()*2*tileSize)-tileSize), -0.25f, ((random.nextFloat()*2*tileSize)-tileSize)), 10, effectTeam[i]);
                  }
                break;
                
                case 2:
                  // The left-flying bomber mirrors texture 0, firing at enemies at least 5 units
                  // behind it in x.
                  if(random.nextFloat() < 0.1f){
                    for(int j = 0; j < maxUnits; j++){
                      if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].x - 5 > unitPosition[j].x && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){
                        playSound(1, effectPosition[i]);
                        createEffect(false, 0.5f, effectPosition[i], unitPosition[j].add((random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f),(random.nextFloat() - 0.5f)).subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, 240, 1, 0, effectTeam[i], effectDamage[i], 1f, true, 0f, 0f);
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
                  // Drones search from the highest slot down and stop at the first enemy within
                  // range, firing at it with chance 0.15.
                  for(int j = maxUnits-1; j > -1; j--){
                    if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && effectPosition[i].distance(unitPosition[j]) < effectRadius[i]){
                      nearEnemy = true;
                      if(random.nextFloat() < 0.15f){
                        playSound(2, effectPosition[i]);
                        createEffect(true, 0.25f, effectPosition[i], unitPosition[j].subtract(effectPosition[i]).normalize().mult(0.3f+(random.nextFloat() * 0.05f)), gravity, 240, 8, 3, effectTeam[i], effectDamage[i], 0.3f, true, 0.5f, 0f);
                      }
                      break;
                    }
                  }
                  //slow down near enemies, speed up otherwise
                  if(nearEnemy){
                    // Near an enemy a drone slows to 0.05 per frame in its flight direction;
                    // otherwise it speeds back up to 0.15, changing by 0.0025 per phase.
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
            
            // Bullets bounce or finish the same way as bombs, leaving smaller dust.
            case 3://bounce on the ground
            if(effectPosition[i].y <= effectSize[i]/2f){
              if(random.nextFloat() < effectBounce[i]){
                effectVelocity[i].multLocal(1,-0.5f,1);
              }else{
                effectFinished = true;
                createEffect(false, 0.5f, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, 180, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
              }
            }
            break;
            
            case 11: //lingering fire
            // Fire bounces back up with chance effectBounce when it reaches the ground, keeping 75
            // percent of its vertical speed.
            if(effectBounce[i] > random.nextFloat()){
                if(effectPosition[i].y <= effectSize[i]){
                  effectVelocity[i].multLocal(1,-0.75f,1);
                }
            }
            //set enemies in range burning
            for(int j = 0; j < maxUnits; j++){
              // Fire only marks units as burning; updateUnits applies the damage every firePeriod
              // frames.
              if(unitSpawned[j] && unitTeam[j] != effectTeam[i] && unitPosition[j].distance(effectPosition[i]) < effectRadius[i] + unitSize[j]){
                unitBurning[j] = true;
              }
            }
            break;
            
          }
          
          
          if(effectFinished){
            switch(effectType[i]){
              // A bomb blast damages every slot within three times its radius, whatever its team
              // or spawned flag; radius 0.5 reaches 1.5 units.
              case 0://bomb explosion
                playSound(0, effectPosition[i]);
                for(int j = 0; j < maxUnits; j++){
                  if(unitPosition[j].distance(effectPosition[i]) < 3f*effectRadius[i]){
                    unitHealth[j] = (short) (unitHealth[j] - effectDamage[i]);
                    unitGlow[j][0] += effectDamage[i]*10;
                  }
                }
                for(int j = 0; j < 3; j++){
                  // Each of three bursts is an explosion with chance 0.75, otherwise a shockwave.
                  if(random.nextFloat() < 0.75f){
                    createEffect(false, 1.25f, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0f, false, 0f, 0f);
                  }else{
                    createEffect(false, 0.1f, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), Vector3f.ZERO, gravity, 40+random.nextInt(40), random.nextInt(shockwaveTexture.length), 9, -1, 0, 0f, false, 0f, 0f);
                  }
                }
                // The dust cloud keeps 2 percent of the bomb's horizontal speed.
                createEffect(false, 1, effectPosition[i].add(0, 0.15f, 0), effectVelocity[i].multLocal(0.02f, 0, 0.02f), Vector3f.ZERO, 300, random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
              break;
              case 6:
                for(int j = 0; j < 3; j++){
                  createEffect(false, 1, effectPosition[i].add(((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i]),((2*effectRadius[i])*random.nextFloat()-effectRadius[i])), effectVelocity[i].mult(0.8f), Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0f, false, 0f, 0f);
                }
              break;
              // Burned-out fire reignites close by at ground level with chance 0.9, so fire keeps
              // spreading until a roll of smoke ends the chain.
              case 11:
                if(random.nextFloat() < 0.9f){
                  createEffect(false, (random.nextFloat() * 0.05f) + 0.15f, new Vector3f(effectPosition[i].x + rRange(0.2f), 0.25f, effectPosition[i].z + rRange(0.2f)), Vector3f.ZERO, Vector3f.ZERO, 20+random.nextInt(20), random.nextInt(fireTexture.length), 11, effectTeam[i], effectDamage[i], 0.15f, false, 0f, 0f);
                }else{
                  createEffect(false, 0.75f, effectPosition[i], Vector3f.UNIT_Y.mult(0.01f), Vector3f.ZERO, 120+random.nextInt(60), random.nextInt(dustTexture.length), 8, -1, 0, 0f, false, 0f, 0f);
                }
              break;
            }
            // The slot becomes free for the next createEffect call.
            effectSpawned[i] = false;
            effectGeo[i].removeFromParent();
          }
        }
      }
    }
  }

    //the thing that updates units, add to or edit for AI
    private void updateUnits() {
        // Each unit moves, falls and animates every frame; targeting, steering, spacing, income
        // and death checks run only on its phase frame.
        int currentPhase = time % unitUpdatePeriod; //most unit logic is performed when its phase comes up
        for (int i = 0; i < maxUnits; i++) {
            if (unitSpawned[i]) {
                if (unitFalling[i]) {
                    // Falling units take four times gravity.
                    unitVelocity[i].addLocal(gravity.mult(4)); //accelerates downward
                    if (unitDirection[i].x > 0f) { //spin down right
                        unitGeo[i].rotate(0f, 0f, unitSpin[i]);
                    } else { //down left
                        unitGeo[i].rotate(0f, 0f, unitSpin[i]);
                    }

                    // A unit falling over a tile is removed once it passes y = 0; heavy units and
                    // buildings also explode there.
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
                        // Resting height is the unit's half-size above the tile's top face: a
                        // size-0.25 unit on a tile at y -2 rests at y 0.25.
                        if (unitPosition[i].y <= unitSize[i] + tilePosition[unitTileBelow[i]].y + tileSize) { //add tile y to unit y to make relative
                            if (unitVelocity[i].y < 0f) {
                                // Landing halves any downward speed before the snap.
                                unitVelocity[i].y *= 0.5f;
                            }

                            unitPosition[i].y = unitSize[i] + tilePosition[unitTileBelow[i]].y + tileSize;  //and add tilesize cuz tiles are now 2*tilesize in the y unit

                            // Boosters push every frame while the unit touches the tile.
                            unitVelocity[i].addLocal(tileBoostAccel[unitTileBelow[i]]); //boost the unit, duh
                            if (duelOption[3]) { //if iciness option
                                unitVelocity[i].multLocal(icyUnitDrag); //this slides along the ground longer
                            } else {
                                unitVelocity[i].multLocal(unitDrag); //standard drag coefficient
                            }

                        } else { //if in the air above tile
                            // Above the tile's top face the unit falls at four times gravity.
                            unitVelocity[i].addLocal(gravity.mult(4));
                        }

                    } else { //if there is NO tile below unit
                        // Without ground, a walker starts falling and rolls on in its last
                        // direction, while a flier carries on.
                        if (!unitFlying[i]) { //if flying, do nothing
                            unitFalling[i] = true;
                            unitVelocity[i].addLocal(unitDirection[i].mult(random.nextFloat() * 0.05f)); //roll the unit in its last direction (at random speed) then make it die
                            unitSpin[i] = random.nextFloat() * 0.3f - 0.15f; //how fast the ball spins as it falls off the edge
                        }
                    }
                }
                // Velocity is applied after all the ground handling above.
                unitPosition[i].addLocal(unitVelocity[i]);
                unitAttackTimer[i]--;

                // Burning does fire damage and adds red and green glow every firePeriod frames,
                // then clears, so the unit must stay in fire to keep burning.
                if (unitBurning[i] && time % firePeriod == 0) {
                    unitGlow[i][0] += firePeriod;
                    unitGlow[i][1] += firePeriod;
                    unitHealth[i] -= fireDamage;
                    unitBurning[i] = false;
                }

                // Glow is clamped at unitMaxGlow and then drops by one per frame.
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

                // Channel value is illumination plus glow times 0.02; with illumination 1 and red
                // glow 30, red reaches 1.6.
                unitMat[i].setColor("Color", new ColorRGBA(unitIllumination[i].x + unitGlow[i][0] * unitGlowScale,
                        unitIllumination[i].y + unitGlow[i][1] * unitGlowScale,
                        unitIllumination[i].z + unitGlow[i][2] * unitGlowScale, 1f - (float) unitTransparency[i] / (float) unitMaxTransparency));

                if (currentPhase == unitPhase[i]) { //check unit logic once per update period
                    unitTileBelow[i] = -1; //reset this idiot and check for a tile below unit

                    // The tile search uses grid positions and skips falling tiles, so a unit on a
                    // tile that starts falling loses its ground on its next phase frame.
                    for (short j = 0; j < totalTiles; j++) {
                        if (tileSpawned[j] && !tileFalling[j]) {
                            if (unitPosition[i].x < tileGridPosition[j].x + tileSize
                                    && unitPosition[i].x > tileGridPosition[j].x - tileSize
                                    && unitPosition[i].z < tileGridPosition[j].z + tileSize
                                    && unitPosition[i].z > tileGridPosition[j].z - tileSize) { //then yes, there's a tile below unit and that's good
                                unitTileBelow[i] = j;
                                break; //just need one tile to be on it
                            }
                        }
                    }

                    // Buildings never separate from anything.
                    if (!unitBuilding[i]) { //if not a structure
                        if (unitHeavy[i]) { //if heavy
                            // Heavy units are pushed only by overlapping heavy allies, at 0.001 *
                            // 30 = 0.03 per phase, flat in x and z.
                            for (int j = 0; j < maxUnits; j++) {
                                if (unitSpawned[j] && unitTeam[i] == unitTeam[j]) { //if same team
                                    if (unitHeavy[j]) { //if both heavy
                                        if (unitPosition[j].distance(unitPosition[i]) < unitSize[i] + unitSize[j]) { //push away from the overlapping teammate
                                            unitVelocity[i].addLocal(unitPosition[i].subtract(unitPosition[j]).normalize().mult(0.0010f * unitUpdatePeriod).multLocal(1f, 0f, 1f)); //the multlocal is to keep all the value in the x-z plane
                                        }
                                    }
                                }
                            }
                        } else { //if light
                            // Light units are pushed by every overlapping ally at half that rate,
                            // 0.015 per phase.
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
                                // A type 6 building spawns five type 1 units when time % 900 is
                                // under 30; exactly one of its phase frames falls in that window,
                                // so it spawns once every 900 frames.
                                if (time % (unitUpdatePeriod * 30) < unitUpdatePeriod) {
                                    for (int j = 0; j < 5; j++) { //spawn five little bastards
                                        createUnit(unitPosition[i].add(random.nextFloat() - 0.5f, 0f, 0.5f), 1, unitPlayer[i]);
                                    }
                                }
                                break;

                            case 9:
                                // A teleporter earns 30 per phase, one per frame on average; a
                                // fortified one earns 45.
                                money[unitPlayer[i]] += unitUpdatePeriod; //will depend on unit cycles
                                break;

                            case 26:
                                money[unitPlayer[i]] += (int) (1.5f * unitUpdatePeriod); //does gives lots of money
                                break;
                        } //choose periodic type behaviour
                    } //if type is periodic

                    // Dead units are thrown upward and then fall; unitDeath removes them when they
                    // drop below ground over a tile or below y = -20.
                    if (unitHealth[i] <= 0 && !unitFalling[i]) { //if out of health
                        if (!unitHeavy[i] && !unitBuilding[i]) {
                            unitVelocity[i].addLocal(rRange(0.03f), 0.01f + random.nextFloat() * 0.06f, rRange(0.03f)); //random force toward a random direction and upwards (arc)
                            unitSpin[i] = rRange(0.1f); //wiggle spin
                        } else { //if a heavy cap
                            unitVelocity[i].addLocal(rRange(0.03f), random.nextFloat() * 0.1f, rRange(0.03f)); //random force toward a random direction and upwards (arc)
                            unitSpin[i] = rRange(0.05f); //slow spin or something big when you're heavy
                            // Heavy units and buildings also burst into five explosions and shake
                            // the camera.
                            for (int j = 0; j < 5; j++) {
                                createEffect(false, 1f, (unitPosition[i].add(2f * random.nextFloat() - 1f, 0f, 2f * random.nextFloat() - 1f)), Vector3f.ZERO, Vector3f.ZERO, 45, random.nextInt(explosionTexture.length), 1, -1, 0, 0f, false, 0f, 0f);
                            }
                            shake += 30; //trembly explodey floors
                        }
                        unitFalling[i] = true;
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
                    // The distance from the target at which the unit stops walking; attack modes
                    // change it below.
                    float closeInRange = unitRange[i]; //how close the unit wants to get to its target
                    int j;
                    // Mode 0 sends units to the targeted tiles, mode 1 to an enemy teleporter, and
                    // mode 2 back to one of their own teleporters.
                    switch (playerAttackMode[unitPlayer[i]]) { //different modes for different player settings
                        case 0: //if in defense mode
                            if (currentTargets == 0) {
                                unitTarget[i].set(unitPosition[i]); //if no list of targets (likely pvp), just hold position
                            } else {
                                // Units are spread over the targets by slot: with three targets,
                                // slots 0, 3 and 6 go to the first one.
                                unitTarget[i].set(targetList[i % currentTargets]);
                            }
                            // Defending units close in to half their range around the target tile.
                            closeInRange = unitRange[i] / 2f; //cut this in half in case a rush to the center is initiated
                            break;

                        case 1: //attack enemy teleporter
                            // Every attacking unit picks the same enemy teleporter: the lowest
                            // slot not on its team.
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
                            // Retreating units stop within 3 units of their own teleporter.
                            closeInRange = 3f; //park close to the teleporter
                            break;
                    }
                    unitAttacking[i] = false;
                    // Units with range 0, such as unarmed teleporters, never look for targets.
                    if (unitRange[i] > 0f) {
                        if (unitAttackTimer[i] <= 0) { //if unit actually able to shoot
                            if (playerAttackMode[unitPlayer[i]] != 2) { //if not holding for teleporter
                                for (j = 0; j < maxUnits; j++) { //for each unit
                                    if (j != i && unitTeam[i] != unitTeam[j]) { //if not the current unit and on different teams
                                        // Each candidate is skipped with chance 0.5, and the first
                                        // one accepted within range becomes the target.
                                        if (unitSpawned[j] && (random.nextBoolean())) { //this shouldn't be random - only look for a new target and attack obsessively if it can't be reached (complex)
                                            if (unitPosition[i].distance(unitPosition[j]) < unitRange[i]) { //if in range
                                                unitAttacking[i] = true;
                                                // The unit turns to face its target, which aims the
                                                // projectiles that unitAttack spawns.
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
                        // Attacking resets the cooldown, fires, and flashes the unit white with
                        // glow 30 on each channel.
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
                        unitDirection[i].set(unitTarget[i].subtract(unitPosition[i]).normalize()); //just makes the dude move toward his current target, which is just himself if he has no targets
                        //***if unit is going to fall off an edge, roll it to the side***//

                        if (unitPosition[i].x < tileSize / 2f) {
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
                                if (distance < closestDistance && (tileFalling[t] || !tileSpawned[t])) { //if empty or falling
                                    if (unitTarget[i].distance(tileGridPosition[t]) < unitPosition[i].distance(unitTarget[i])) {
                                        closestDistance = distance;
                                        closestTile = t;
                                    }
                                }
                            }
                            if (closestTile != -1) { //if it found one
                                // With tileSize 2, a gap within 4 units pushes the unit straight
                                // away from it, and a gap between 4 and 4.6 units turns it
                                // sideways along the gap's edge, on the side chosen by unitPath.
                                if (closestDistance < tileSize * 2f) { //if it's too close, move away from the gap
                                    unitPath[i] *= -1f; //just in case
                                    unitDirection[i].set(unitPosition[i].subtract(tileGridPosition[closestTile]).normalize());
                                } else if (closestDistance < tileSize * 2.3f) {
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
                        // Walking alternates between sprites 2 and 4 when heading right and 3 and
                        // 5 when heading left, one step per phase.
                        if (unitDirection[i].x > 0f) {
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
                    // The material texture only changes when the sprite index changes.
                    if (unitNewTexture[i] != unitCurrentTexture[i]) { //if the texture needs updating, do it
                        unitCurrentTexture[i] = unitNewTexture[i];
                        unitMat[i].setTexture("ColorMap", unitTexture[unitType[i]][unitCurrentTexture[i]]);
                    }
                } //periodic unit logic

                // Standing units have their rotation reset each frame, undoing the sway.
                if (!unitFalling[i]) {
                    unitGeo[i].setLocalRotation(Matrix3f.ZERO); //if you're upright, it's sane
                }

                //UNIT RENDERING AND MOVEMENT
                if (unitBuilding[i]) {
                    unitGeo[i].setLocalTranslation(unitPosition[i]);
                } else if (unitMove[i]) {
                    if (unitFlying[i]) { //just float smoothly for fliers...
                        // Fliers bob by up to 0.2 units and hover tileRandom above their position.
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(0f, FastMath.abs(0.2f * FastMath.cos(0.0105f * unitAttackTimer[i])) + tileRandom, 0f));
                    } else { //for walking units
                        // Walkers bob by up to 0.1 units.
                        unitGeo[i].setLocalTranslation(unitPosition[i].add(0f, FastMath.abs(0.1f * FastMath.cos(0.105f * unitAttackTimer[i])), 0f));
                        // The sway tilts one way in the first half of the cycle and the other way
                        // in the second.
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
                        // addLocal moves unitPosition itself, so the firing jitter also shifts the
                        // unit slightly.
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
     * Called from updateUnits when a heavy unit or building lands: three explosions, three large
     * smoke clouds and five small fires with team -1, so the fires set any unit nearby burning.
     * Adds 20 to the camera shake.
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
     * Frees the unit's slot. A lost teleporter lowers its owner's count, with an alarm when it
     * belonged to team 0, and a death is recorded for the unit's team.
     */
    private void unitDeath(int unit) {
        unitGeo[unit].removeFromParent();
        unitSpawned[unit] = false;
        if (unitTeleporter[unit]) {
            teleporters[unitPlayer[unit]]--;
            if (unitTeam[unit] == 0) {
                playUISound(2);
            }
        }
        deaths[unitTeam[unit]] += 1;
    }

    /**
     * Every 30 frames each unfallen boosted tile sends up a spark along its boost. With duel
     * option 4, a fog bank rises from a random tile every 1500 / totalTiles frames, 30 on a
     * 50-tile map. Falling tiles shed dust, gain speed and are removed below y = -40.
     */
    private void updateTiles() {
        if (time % 30 == 0) {
            for (int tile = 0; tile < totalTiles; tile++) {
                if (tileSpawned[tile] && !tileFalling[tile] && tileBoostAccel[tile].length() > 0) {
                    createEffect(false, 0.25f, tilePosition[tile].add(0, tileSize, 0), tileBoostAccel[tile].mult(0.25f), gravity.mult(0.25f), 60, 4, 7, -1, 0, 0, true, 0, 0);
                }
            }
        }
        if (time % (1500 / totalTiles) == 0 && duelOption[4]) {
            int tile = random.nextInt(totalTiles);
            if (tileSpawned[tile] && !tileFalling[tile]) {
                createEffect(false, tileSize * 2, tilePosition[tile].add(rRange(tileSize), -tileSize, -tileSize), Vector3f.UNIT_Y.mult(0.004f), Vector3f.ZERO, 900, random.nextInt(fogTexture.length), 12, -1, 0, 0, false, 0, 0);
            }
        }
        for (int tile = 0; tile < totalTiles; tile++) {
            if (tileFalling[tile] && tileSpawned[tile]) {
                // Dust appears with chance 0.02 per frame for each falling tile.
                if (random.nextFloat() < 0.04f * 0.5f) {
                    createEffect(false, 1.5f, tilePosition[tile].add(3 * random.nextFloat() - 1.5f, 0, 3 * random.nextFloat() - 1.5f), Vector3f.ZERO, Vector3f.ZERO, 180, random.nextInt(dustTexture.length), 8, -1, 0, 0, false, 0, 0);
                }
                tileVelocity[tile].addLocal(gravity);
                tilePosition[tile].addLocal(tileVelocity[tile]);
                tileGeo[tile].setLocalTranslation(tilePosition[tile]);
                if (tilePosition[tile].y < -40) {
                    tileSpawned[tile] = false;
                    tileGeo[tile].removeFromParent();
                }
            }
        }
    }

    /**
     * Recolours a rolling window each frame: five unit slots and four tiles. Enemy units and all
     * tiles dim with distance from the nearest team-0 unit; units get a green or red team tint,
     * and tiles are tinted by nearby teleporters, with targeted tiles greener and boosted tiles
     * bluer.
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
            // A team-0 unit with view preset 1 gets (0.9, 1.43, 0.9).
            unitIllumination[unitLightingPhase].set(unitIntensity * unitRed, unitIntensity * unitGreen, unitIntensity * unitBlue);
            unitLightingPhase++;
            // The cursor wraps so every slot is visited in turn.
            if (unitLightingPhase == maxUnits) {
                unitLightingPhase = 0;
            }
            step++;
        }
        for (int tile = 0; tile < tileLightingRate; tile++) {
            float closestUnit = 10000;
            for (int unit = 0; unit < maxUnits; unit++) {
                if (unitSpawned[unit] && unitTeam[unit] == 0) {
                    // Distances ignore height, like all lighting distances.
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
            for (int unit = 0; unit < maxUnits; unit++) {
                if (unitSpawned[unit] && unitTeleporter[unit]) {
                    // The tint is applied once per teleporter in range, so two team-0 teleporters
                    // with intensity 1.1 give green 1.21.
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
                // Targeted tiles double their green, and boosted tiles their blue.
                tileGreen *= 2;
            }
            if (tileBoostAccel[tileLightingPhase].length() > 0) {
                tileBlue *= 2;
            }
            tileMat[tileLightingPhase].setColor("Color", new ColorRGBA(tileIntensity * tileRed, tileIntensity * tileGreen, tileIntensity * tileBlue, 1));
            tileLightingPhase++;
            if (tileLightingPhase == totalTiles) {
                tileLightingPhase = 0;
            }
        }
    }

    /**
     * Returns the spawned tile whose current position is nearest in x and z, keeping the lower
     * index on ties, or -1 when no tile is spawned.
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
     * Distance in the x-z plane, ignoring height.
     */
    private float twoDimensionalDistance(Vector3f firstPosition, Vector3f secondPosition) {
        return FastMath.sqrt(FastMath.sqr(firstPosition.x - secondPosition.x) + FastMath.sqr(firstPosition.z - secondPosition.z));
    }

    /**
     * Uniform value in [-range, range).
     */
    private float rRange(float range) {
        return range * (2 * random.nextFloat() - 1);
    }

    /**
     * Nothing extra is rendered; the scene graph holds everything that is drawn.
     */
    @Override
    public void simpleRender(RenderManager rm) {
    }

    /**
     * A scrolling text guide. reset shows it, updateInterface calls update every frame while
     * active, and each step waits for a player action or one full scroll before nextMessage moves
     * on; stop hides it.
     */
    private class Tutorial {

        /**
         * Text of the current step, drawn by update.
         */
        String tutorialString = "";
        BitmapText tutorialText;
        /**
         * Read by updateInterface, setUpMainMenu and endGame to decide whether to update or stop
         * the guide.
         */
        boolean active;
        int currentMessage;
        /**
         * Grows by 2 per frame; the text's x is the screen width minus twice this value, so it
         * moves 4 pixels per frame.
         */
        int messageLife;
        /**
         * Set when a scroll completes, that is when messageLife passes the line width; with a
         * 500-pixel line, after 251 frames.
         */
        boolean scrolledOnce;

        /**
         * Uses the outer class's guiFont at double the status-line size.
         */
        Tutorial() {
            tutorialText = new BitmapText(guiFont, false);
            tutorialText.setColor(new ColorRGBA(1, 1, 1, 1));
            tutorialText.setSize(guiFont.getCharSet().getRenderedSize() * 1f * settings.getWidth() / 1080);
        }

        /**
         * Detaching the text hides it at once.
         */
        private void stop() {
            active = false;
            tutorialText.removeFromParent();
        }

        /**
         * Attaches the text and starts from the first step.
         */
        private void reset() {
            active = true;
            guiNode.attachChild(tutorialText);
            messageLife = 0;
            nextMessage(0);
        }

        /**
         * Scrolls the text, then advances when the current step's condition holds.
         */
        private void update() {
            messageLife += 2;
            tutorialText.setText(tutorialString);
            tutorialText.setLocalTranslation(settings.getWidth() - messageLife * 2, settings.getHeight() * 1350 / 1920, 0);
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
                    // Step 1 waits for an ability button to be selected.
                    if (buttonSelected != -1 && buttonSelected != -2) {
                        nextMessage(2);
                    }
                    break;
                case 2:
                    // Step 2 waits for any non-building unit of player 0 to exist.
                    for (int unit = 0; unit < maxUnits; unit++) {
                        if (unitSpawned[unit] && !unitBuilding[unit] && unitPlayer[unit] == 0) {
                            nextMessage(3);
                        }
                    }
                    break;
                case 3:
                    // Step 3 waits for target mode.
                    if (buttonSelected == -1) {
                        nextMessage(4);
                    }
                    break;
                case 4:
                    // Step 4 waits for a target, which only counts once the 60-frame rebuild of
                    // targetList has seen it.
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

        /**
         * Sets the text and restarts the scroll; some steps also move the camera and place an
         * interface marker that lasts 600 frames and turns slowly.
         */
        private void nextMessage(int message) {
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
                    // Points at player 0's first building by slot, the starting teleporter in the
                    // tutorial.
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
                        // Points at the first building of player 1, the opponent.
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
                            targetPosition.set(unitPosition[unit]);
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
                            targetPosition.set(unitPosition[unit]);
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
                    // The empty final text ends the guide visually; update has no case for step
                    // 13, so it stays there.
                    tutorialString = "";
                    break;
            }
        }
    }
}
