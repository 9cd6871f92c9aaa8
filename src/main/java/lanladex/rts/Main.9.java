package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import java.util.Random;

public class Main extends SimpleApplication {

//game settings
	public static int challengeUnlocked = 0;

//user interface data
	Picture UI;
	AudioNode orbitalSound, beepSound;
	boolean challengeGame;
	Picture concedeButton, quitButton;
	int inputTime;
	
//sky
	Material skyMat;
	
//tutorial
	Tutorial tutorial;
	
//tiles data
	int tileTextures = 5;
	Texture[] tileTexture = new Texture[tileTextures];

//menu data
	boolean gamePaused = false, menuOpen = true;
	int menuScreen = 0;
	int map = 0, totalMaps = 10;
	boolean[] duelOption = new boolean[6];
	int difficulty = 0, totalDifficulties = 5;
	int challenge = 0, totalChallenges = 12;
	/**
	 * Per-challenge opponent race, map and difficulty, indexed by challenge in
	 * 0..totalChallenges-1.
	 */
	byte[] challengeRace = new byte[totalChallenges];
	byte[] challengeMap = new byte[totalChallenges];
	byte[] challengeDifficulty = new byte[totalChallenges];
	byte playerChosenRace = 1, opponentRace = 2;
	byte opponentAllyRace = 0, allyRace = 0;
	byte totalPlayers = 4, totalRaces = 5;
	int[] money = new int[totalPlayers];
	boolean[] playerInGame = new boolean[totalPlayers];
	
//game data
	Node gameNode;
	byte totalButtons = 8;
	Picture[] button;
	int menuButtons;
	Picture[] menuButton;
	Node menuNode;
	float[] menuButtonX, menuButtonY;
	float menuButtonSize;
	int challengeButtons;
	Picture[] challengeButton;
	Node challengeNode;
	float[] challengeButtonX, challengeButtonY;
	float challengeButtonSize;
	Vector3f targetPosition;

//textures
	Texture[] skyTexture;
	
//units
	short maxUnits;
	Vector3f[] unitPosition, unitDirection;
	byte[] unitTeam;
	boolean[] unitTeleporter, unitSpawned;
	
//sounds
	AudioNode[] explosionSound, gunSound, laserSound, screamSound, teleportSound, robotSound, plasmaSound, alarmSound;
	Random random;
	boolean soundPlayed;
	
    private void navigateMenu() {
        Vector2f click2d = inputManager.getCursorPosition();
        
        switch (menuScreen) {
        	case 0:
        		// Hit boxes are laid out for a 1080x1920 reference screen and scaled to the real
        		// size in integer arithmetic, so edges truncate: at width 720, 720*50/1080 gives
        		// 33, not 33.3. jME measures cursor y from the bottom edge, so the 50..350 band is
        		// the bottom row.
        		if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*750/1920 && click2d.y < settings.getHeight()*1050/1920) {
        			//click on Duel
	    			UI.setImage(assetManager, "Textures/buttons/newgame.png", true);
	    			menuScreen = 1;
	    			// -1 is the "none" slot. refreshMenuButtons shows none.png for it, and the
	    			// race buttons cycle -1, 0..4, -1.
	    			allyRace = -1;
	    			opponentAllyRace = -1;
	    			playUISound(3);
        		}
        		else if (click2d.x > settings.getWidth()*50/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*400/1920 && click2d.y < settings.getHeight()*700/1920) {
            		//click on Challenges
        			UI.setImage(assetManager, "Textures/buttons/challenges.png", true);
        			menuScreen = 3;
        			// The map follows the selected challenge so the sky preview matches it before
        			// launch.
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
        			skyMat.setTexture("ColorMap", skyTexture[0]);
        			
        			newGame();
        			menuScreen = 0;
        			// Assigned after newGame() so these starting funds, not any values it sets,
        			// are the ones the tutorial match uses.
        			money[0] = 10000;
        			money[1] = 0;
        			tutorial.reset();
        			
        			playUISound(3);
        		}
        		break;
        	case 1:
        		//new game options menu
        		for (int i = 0; i < menuButtons; i++) {
	    			// Menu button positions are floats in reference units, so this test scales in
	    			// float arithmetic, unlike the fixed boxes. The break below handles at most
	    			// one button per click, but the launch and back boxes are still tested
	    			// afterwards.
	    			if ((click2d.x > menuButtonX[i]*settings.getWidth()/1080) && (click2d.x < (menuButtonX[i] + menuButtonSize)*settings.getWidth()/1080) && (click2d.y > menuButtonY[i]*settings.getHeight()/1920) && (click2d.y < (menuButtonY[i] + menuButtonSize)*settings.getHeight()/1920)) {
	    				//menu options
	    				switch(i) {
		            		case 0:
		            			//increment difficulty
		            			difficulty++;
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
	    				break;
	    			}
        		}
        		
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
									// Switching the option swaps every tile texture between the
									// normal and frozen sets. Nearest filtering without mipmaps is
									// reapplied each time because every texture object is freshly
									// loaded.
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
	        					// Only challenges 0 to challengeUnlocked can be picked. With
	        					// challengeUnlocked at 2 the button cycles 0, 1, 2, 0, and it
	        					// never passes the last index of the challenge arrays.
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
        		
        		if (click2d.x > settings.getWidth()*400/1080 && click2d.x < settings.getWidth()*1030/1080 && click2d.y > settings.getHeight()*50/1920 && click2d.y < settings.getHeight()*350/1920) {
            		//click on launch challenge
        			opponentRace = challengeRace[challenge];
        			allyRace = -1;
        			opponentAllyRace = -1;
        			difficulty = challengeDifficulty[challenge];

        			// Challenges always start with all duel options off, so settings left from a
        			// duel do not carry over.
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
        
        // Runs after every click, so the attached menu nodes and button images always follow the
        // menuScreen the click left behind.
        refreshMenuButtons();
    }
    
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
    			// The duel options screen dims unselected buttons, so full colour is restored here
    			// when returning to this screen.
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
    
    private void endGame() {
    	menuOpen = true;
    	// A finished challenge returns to the challenges screen and a duel to the main menu.
    	// newGame() itself does not touch menuScreen.
    	if (challengeGame) {
    		menuScreen = 3;
    		UI.setImage(assetManager, "Textures/buttons/challenges.png", true);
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
    	
    	if (tutorial.active) { tutorial.stop(); }
    	
    	refreshMenuButtons();
    }
    
    private void playSound(int sound, Vector3f position) {
    	// Only sounds within 20 units of the camera target play. After one plays, soundPlayed
    	// blocks every later call until it is cleared again.
    	if (position.distance(targetPosition) < 20 && !soundPlayed) {
    		soundPlayed = true;
    		int randomExplosion, randomGun, randomLaser, randomPlasma, randomRobot, randomScream, randomTeleport;
    		
    		// Sound ids 5, 7, 8 and anything above 9 fall through and play nothing, though
    		// soundPlayed has already been set.
    		switch(sound) {
				case 0:
					//explosions
					randomExplosion = random.nextInt(10);
					// Pitch lies in [0.7, 1.3). This case picks from explosionSound[0..9], so that
					// array needs at least ten entries. The other cases likewise need as many
					// entries as their nextInt bound.
					explosionSound[randomExplosion].setPitch(random.nextFloat()*0.6f + 0.7f);
					explosionSound[randomExplosion].playInstance();
					break;
				case 1:
					//gun
					randomGun = random.nextInt(5);
					gunSound[randomGun].setPitch(random.nextFloat()*0.6f + 0.7f);
					gunSound[randomGun].playInstance();
					break;
				case 2:
					//laser
					randomLaser = random.nextInt(5);
					laserSound[randomLaser].setVolume(0.5f);
					// Laser pitch stays in [0.9, 1.1), and its volume is set on every play.
					laserSound[randomLaser].setPitch(random.nextFloat()*0.2f + 0.9f);
					laserSound[randomLaser].playInstance();
					break;
				case 3:
					//scream
					randomScream = random.nextInt(13);
					screamSound[randomScream].setPitch(random.nextFloat()*0.2f + 0.9f);
					screamSound[randomScream].playInstance();
					break;
				case 4:
					//teleport
					randomTeleport = random.nextInt(1);
					teleportSound[randomTeleport].setPitch(random.nextFloat()*0.4f + 0.7f);
					teleportSound[randomTeleport].playInstance();
					break;
				case 6:
					randomRobot = random.nextInt(5);
					robotSound[randomRobot].setPitch(random.nextFloat()*0.4f + 0.7f);
					robotSound[randomRobot].playInstance();
					break;
				case 9:
					//plasma
					randomPlasma = random.nextInt(3);
					plasmaSound[randomPlasma].setPitch(random.nextFloat()*0.4f + 0.7f);
					plasmaSound[randomPlasma].playInstance();
					break;
    		}
    	}
    }
    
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
	    		// Beep pitch varies in [0.7, 1.1) so repeated menu clicks do not sound identical.
	    		beepSound.setPitch(random.nextFloat()*0.4f + 0.7f);
	    		beepSound.playInstance();
	    		break;
    	}
    }
    
    @Override
    public void simpleUpdate(float tpf) {
    	updateInterface();
    	if (!gamePaused) {
    		updateLighting();
    		updateEffects();
    		updateUnits();
    		updateTiles();

	    	// Starts at 1 because player 0 is AI-driven only while the menu is open (below).
	    	for (byte i = 1; i < totalPlayers; i++) {
	    		if (playerInGame[i]) {
	    			updateAI(i);
	    		}
	    	}
	    	// With the menu open the match keeps running behind it, and player 0 is also played by
	    	// the AI.
	    	if (menuOpen) {
	    		updateAI((byte)0);
	    		
	    		//move camera above the first spawned non-teleporter unit of team 0
	        	for (int i = 0; i < maxUnits; i++) {
	        		if (unitSpawned[i]) {
	        			if (unitTeam[i] == 0 && !unitTeleporter[i]) {
		        			// Offset from the unit: 1.5 times its direction x sideways, 3 up and
		        			// 10 along z. A unit at (0,0,0) with direction x of 2 gives (3,3,10).
		        			// If no team 0 non-teleporter unit is spawned, targetPosition keeps
		        			// its previous value.
		        			targetPosition.set(unitPosition[i].add(unitDirection[i].x*1.5f, 3f, 10));
		        			break;
		        		}
	        		}
	        	}
	    	}
    	}
    }

}
