package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;
import java.util.Random;

/**
 * Main application. Per-player state lives in arrays indexed 0 to totalPlayers - 1. Screen layout
 * is authored for a 1080x1920 portrait reference and scaled to the real window size.
 */
public class Main extends SimpleApplication {
	public static Main app;
	boolean menuOpen = true;
	int menuScreen = 0;
	int map = 0;
	byte playerChosenRace = 1;
	byte opponentRace = 2;
	
	/**
	 * Keep these counts declared above the arrays sized from them. Field initializers run in
	 * declaration order.
	 */
	byte totalPlayers = 4;
	byte totalRaces = 5;
	int[] money = new int[totalPlayers];
	byte[] teleporters = new byte[totalPlayers];
	short[] deaths = new short[totalPlayers];
	byte[] playerAttackMode = new byte[totalPlayers];
	byte[] playerAIDesiredUnit = new byte[totalPlayers];
	String[][] abilityName;
	Node gameNode;

	Picture zoomButton;
	short zoomButtonX;
	short zoomButtonY;
	short zoomButtonXSize;
	short zoomButtonYSize;
	short zoomButtonTimer;
	Picture UI;
	Picture quitButton;
	Picture pauseButton;
	Picture concedeButton;
	Picture targetButton;
	Picture chargeButton;
	Picture retreatButton;
	Picture viewButton;
	short viewButtonX;
	short viewButtonY;
	short viewButtonXSize;
	short viewButtonYSize;
	short viewButtonTimer;
	
	short targetButtonSize;
	short targetButtonX;
	short targetButtonY;
	
	short chargeButtonSize;
	short chargeButtonX;
	short chargeButtonY;
	
	short retreatButtonSize;
	short retreatButtonX;
	short retreatButtonY;
	
	byte totalButtons = 8;
	Picture[] button;
	BitmapText messageText;
	BitmapText mapText;
	short buttonSize;
	short buttonX; //position of first button
	short buttonY;
	short buttonYSpacing; //offset between consecutive buttons
	short buttonXSpacing;
	
	int inputTime;
	int shake;
	Tutorial tutorial;
	int currentCameraZoom;
	Vector3f targetPosition;
	Random random;
	private AnalogListener analogListener;
	
	public static void main(String[] args) {
		app = new Main();
		app.start(); 
	}
	
	/**
	 * Order matters: the interface and objects must exist before newGame and setUpMainMenu use
	 * them. setUpMainMenu runs last, so the app always opens on the menu.
	 */
	@Override
    public void simpleInitApp() {
		initInterface();
		initObjects();
		initSound();
		newGame();
		
		setUpMainMenu();
	}
	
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
	/**
	 * These arrays need at least 12 entries, since initInterface writes indices 0 to 11.
	 */
	byte[] challengeRace = new byte[totalChallenges];
	byte[] challengeMap = new byte[totalChallenges];
	byte[] challengeDifficulty = new byte[totalChallenges];
		
	/**
	 * Returns to the main menu. It draws random races, rebuilds the battlefield behind the menu,
	 * resets every player's state and detaches all in-game UI.
	 */
	private void setUpMainMenu(){
		currentCameraZoom = 2;
		map = 2;
		
		// nextInt(totalRaces) gives 0 to totalRaces - 1. The two draws are independent, so both
		// sides can get the same race.
		playerChosenRace = (byte) random.nextInt(totalRaces);
		opponentRace = (byte) random.nextInt(totalRaces);
		
		clearAllObjects();
		placeBattlefield();
		targetPosition.set(5,0,5);
		menuOpen = true;
		byte a = 0;
		// Every player slot is reset, not just those in the last match, so no money or deaths
		// carry over.
		while (a < totalPlayers) {
			money[a] = 1000;
			deaths[a] = 0;
			teleporters[a] = 0;
			playerAttackMode[a] = 1;
			playerAIDesiredUnit[a] = 0;
			a = (byte) (a + 1);
		}
		
		UI.setImage(assetManager, "Textures/buttons/main.png", true);
		menuScreen = 0;
		inputTime = 0;
		a = 0;
		// Detached so no match controls stay visible or clickable over the menu.
		while (a < totalButtons) {
			button[a].removeFromParent();
			a = (byte) (a + 1);
		}
		gameNode.removeFromParent();
		concedeButton.removeFromParent();
		quitButton.removeFromParent();
		
		if (tutorial.active) {
			tutorial.stop();
		}
	}
	
	int time;
	/**
	 * Needs gameNode, menuNode, challengeNode and the button, menuButton, challengeButton and
	 * abilityName arrays to exist already, since it fills and attaches to them.
	 */
	private void initInterface() {
		time = 0;
		shake = 0;
		
		setDisplayStatView(false);
		setDisplayFps(false);
		flyCam.setEnabled(false);
	    guiFont = assetManager.loadFont("Interface/font.fnt");

	    inputManager.setCursorVisible(false); //hide the cursor
	    inputManager.addMapping("Mouse", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
	    inputManager.addListener(analogListener, "Mouse");
	    
	    UI = new Picture("Menu");
	    // Multiplying and dividing by the same reference value leaves the full window size, so the
	    // menu image covers the whole screen.
	    UI.setWidth(settings.getWidth() * 1080 / 1080);
	    UI.setHeight(settings.getHeight() * 1920 / 1920);
	    UI.setImage(assetManager, "Textures/buttons/main.png", true);
	    UI.setPosition(0, 0);
	    
	    // Integer math multiplies before dividing so small ratios don't truncate to zero. At width
	    // 720, 720 * 256 / 1080 = 170 pixels.
	    targetButtonSize = (short) ((int) settings.getWidth() * 256 / 1080);
		targetButtonX = (short) ((int) settings.getWidth() * 0 / 1080);
		targetButtonY = (short) ((int) settings.getHeight() * 1520 / 1920);
		
		chargeButtonSize = (short) ((int) settings.getWidth() * 256 / 1080);
		chargeButtonX = (short) ((int) settings.getWidth() * 256 / 1080);
		chargeButtonY = (short) ((int) settings.getHeight() * 1520 / 1920);
		
		retreatButtonSize = (short) ((int) settings.getWidth() * 256 / 1080);
		retreatButtonX = (short) ((int) settings.getWidth() * 512 / 1080);
		retreatButtonY = (short) ((int) settings.getHeight() * 1520 / 1920);
	    
	    targetButton = new Picture("Menu");
	    targetButton.setWidth(targetButtonSize);
	    targetButton.setHeight(targetButtonSize);
	    targetButton.setImage(assetManager, "Textures/buttons/target.png", true);
	    targetButton.setPosition(targetButtonX, targetButtonY);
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
	    
	    
	    // At width 1080 the eight buttons sit at x = 6, 140, ... 944. With buttonYSpacing 0 they
	    // form one row, and the last right edge is 944 + 128 = 1072.
	    buttonSize = (short) ((int) settings.getWidth() * 128 / 1080);
	    buttonX = (short) ((int) settings.getWidth() * 6 / 1080);
	    buttonY = (short) ((int) settings.getHeight() * 1786 / 1920);
	    buttonXSpacing = (short) ((int) settings.getWidth() * 134 / 1080);
	    buttonYSpacing = (short) ((int) settings.getHeight() * 0 / 1920);
	    messageText = new BitmapText(guiFont, false);
	    messageText.setColor(new ColorRGBA(1f, 1f, 0f, 1f));
	    gameNode.attachChild(messageText);
	    
	    mapText = new BitmapText(guiFont, false);
	    mapText.setColor(new ColorRGBA(1f, 1f, 0f, 1f));
	    gameNode.attachChild(mapText);
	    // The counter is a byte, so every count looped over here must stay below 128 or the index
	    // wraps negative.
	    byte a = 0;
	    while (a < totalButtons) {
	    	button[a] = new Picture("Jet");
	    	button[a].setWidth(buttonSize);
	    	button[a].setHeight(buttonSize);
	    	button[a].setPosition(buttonX + buttonXSpacing * a, buttonY + buttonYSpacing * a);
	    	a = (byte) (a + 1);
	    }
	    
	    a = 0;
	    while (a < menuButtons) {
	    	menuButton[a] = new Picture("Menu");
	    	// Menu sizes and positions are in reference units and scaled here in float. Width and
	    	// height scale separately, so other aspect ratios stretch the buttons.
	    	menuButton[a].setWidth(menuButtonSize * settings.getWidth() / 1080);
	    	menuButton[a].setHeight(menuButtonSize * settings.getHeight() / 1920);
	    	menuButton[a].setPosition(menuButtonX[a] * settings.getWidth() / 1080, menuButtonY[a] * settings.getHeight() / 1920);
	    	menuNode.attachChild(menuButton[a]);
	    	a = (byte) (a + 1);
	    }
	    a = 0;
	    while (a < challengeButtons) {
	    	challengeButton[a] = new Picture("Menu");
	    	challengeButton[a].setWidth(challengeButtonSize * settings.getWidth() / 1080);
	    	challengeButton[a].setHeight(challengeButtonSize * settings.getHeight() / 1920);
	    	challengeButton[a].setPosition(challengeButtonX[a] * settings.getWidth() / 1080, challengeButtonY[a] * settings.getHeight() / 1920);
	    	challengeNode.attachChild(challengeButton[a]);
	    	a = (byte) (a + 1);
	    }
	    concedeButton = new Picture("Menu");
	    concedeButton.setWidth(settings.getWidth() * 300 / 1080);
	    concedeButton.setHeight(settings.getHeight() * 100 / 1920);
	    concedeButton.setImage(assetManager, "Textures/buttons/concede.png", true);
	    concedeButton.setPosition(settings.getWidth() * 780 / 1080, settings.getHeight() * 120 / 1920);
	    quitButton = new Picture("Menu");
	    quitButton.setWidth(settings.getWidth() * 600 / 1080);
	    quitButton.setHeight(settings.getHeight() * 600 / 1920);
	    quitButton.setImage(assetManager, "Textures/buttons/quit.png", true);
	    quitButton.setPosition(settings.getWidth() * 240 / 1080, settings.getHeight() * 660 / 1920);
	    
	    // View and zoom coordinates stay in reference units, unlike targetButtonX and its
	    // siblings, which are already pixels. Compare them only after the same scaling.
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
	    
	    // One challenge per index: opponent race, map and difficulty. Race values must stay below
	    // totalRaces.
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
	    
	    tutorial = new Tutorial();
	    
	    // Slots 6 and 7 are shared by every race and written first. Slots 0 to 5 are per race, so
	    // each row needs at least 8 entries.
	    a = 0;
		while (a < totalRaces) {
			abilityName[a][6] = "BUILD CONDUIT";
			abilityName[a][7] = "ORBITAL STRIKE";
			a = (byte) (a + 1);
		}
		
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
}
