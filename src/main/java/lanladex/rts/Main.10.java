package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.ui.Picture;
import java.util.Random;

/**
 * Player, unit and tile state is held in parallel arrays indexed by player number, unit slot and
 * tile index.
 */
public class Main extends SimpleApplication {

	/**
	 * This value is shared by all instances. It only rises when the won challenge equals it and is
	 * not the last one, so it stays at or below totalChallenges - 1, which is 11.
	 */
	public static int challengeUnlocked = 0;
	public static boolean displayAd = false;
	Picture UI;
	boolean challengeGame;
	float fieldWidth;
	boolean gameOver;
	int inputTime;
	BitmapText mapText;
	BitmapText messageText;
	Picture pauseButton;
	int shake;
	Geometry skyGeo;
	Vector3f[] targetList;
	Vector3f[] tileBoostAccel;
	boolean[] tileFalling;
	Vector3f[] tilePosition;
	boolean[] tileSpawned;
	boolean[] tileTargeted;
	int tilesHigh;
	int tilesWide;
	int time;
	int totalTiles;
	Tutorial tutorial;
	Picture viewButton;
	short viewButtonTimer;
	Picture zoomButton;
	short zoomButtonTimer;
	/**
	 * The arena spans tilesWide*tileSize*2 in x and tilesHigh*tileSize*2 in z, so an arena 10
	 * tiles wide with a size of 2 is 40 units across.
	 */
	float tileSize = 2.0F;
	boolean gamePaused = false;
	boolean menuOpen = true;
	int menuScreen = 0;
	/**
	 * This indexes mapName, so it must stay between 0 and 9.
	 */
	int map = 0;
	// These are the names of the arenas. The arrays are indexed by an integer
// named "map," which identifies the selected arena.
	String[] mapName = {"BROKEN SKY", "LONG MARCH", "SKY DUEL", "DEEP SPACE",
		"FIRE FIGHT", "TIGHT ROPE", "STAR WAR", "DEEP BLUE", "DARK STAR",
		"PALE SKY"};
	int difficulty = 0;
	int challenge = 0;
	int totalChallenges = 12;
	/**
	 * Player 0 is the local player: its money, supply and teleporters fill the status message, and
	 * its removal means defeat. Computer income runs for players 1 to 3.
	 */
	byte totalPlayers = 4;
	/**
	 * These arrays take their length from totalPlayers, so totalPlayers must stay declared above
	 * them. Field initializers run in text order, so a later declaration would leave it 0 here and
	 * make every per-player array empty.
	 */
	int[] money = new int[totalPlayers];
	byte[] teleporters = new byte[totalPlayers];
	short[] deaths = new short[totalPlayers];
	byte[] playerAIDesiredUnit = new byte[totalPlayers];
	byte[] playerAIArray = new byte[totalPlayers];
	byte[] playerRace = new byte[totalPlayers];
	short[] playerSupply = new short[totalPlayers];
	boolean[] playerInGame = new boolean[totalPlayers];
	/**
	 * A unit of radius 0.1 counts 1 supply, so 150 is a total radius of about 15. A computer
	 * player at or above it uses ability 7 instead of placing units.
	 */
	int maxSupply = 150;
	short buttonSelected = 0;
	String[][] abilityName;
	float[] menuButtonX;
	float[] menuButtonY;
	float menuButtonSize;
	int maxShake;
	float shakeIntensity;
	int currentCameraZoom;
	Vector3f[] cameraOffset;
	Vector3f cameraDirection;
	Vector3f cameraUp;
	Vector3f targetPosition;
	Vector3f cameraPosition;
	float edgeBuffer;
	int[] cameraTilt;
	float cameraTiltScale;
	int cameraTiltDecay;
	int cameraTiltMax;
	int cameraTiltGrowth;
	int currentTargets;
	float teleportRange;
	short maxUnits;
	Vector3f[] unitPosition;
	float[] unitSize;
	byte[] unitPlayer;
	boolean[] unitTeleporter;
	boolean[] unitSpawned;
	float skyDepth;
	float skyMaxXOffset;
	Random random;
	int concedeAdCounter;
	boolean soundPlayed;

private void updateInterface() {
inputTime++;
// time counts calls to this method. The periodic checks below use it modulo 60, 120 and 300, and
// updateAI uses 30 and 7200.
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
guiNode.attachChild(pauseButton);
guiNode.attachChild(zoomButton);
UI.removeFromParent();
} else {
viewButton.removeFromParent();
pauseButton.removeFromParent();
zoomButton.removeFromParent();

// This function displays the deployment screen.
guiNode.attachChild(UI);
}

// This loop computes the supply used by each player.
for(int i=0; i<totalPlayers; i++) {
// Supply is rebuilt from zero every frame, so it counts only units spawned now.
playerSupply[i] = 0;

// The += into a short truncates the running total after each unit. Two units of radius 0.25 give
// about 2.5 supply each, which sums to 2 and then 4, not 5. Players out of the game keep the 0 set
// just above.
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
// Integer arithmetic truncates the position: a 720-pixel width gives 23040/1080 = 21 pixels, not
// 21.33.
messageText.setLocalTranslation(settings.getWidth()*32/1080, settings.getHeight()*1520/1920, 0);
} else {

// This issues the message to the player upon winning or losing the game.
messageText.setText("KILLS: " + deaths[1] + "\nLOSSES: " + deaths[0]);

// This message is drawn at twice the size of the arena message.
messageText.setSize(guiFont.getCharSet().getRenderedSize()*1.0f*settings.getWidth()/1080f);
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


// Each component is first clamped to plus or minus cameraTiltMax. Only a value already inside that
// range moves toward zero by cameraTiltDecay, so a clamped component is not decayed on that frame.
// The edge tilt added above is clamped in the same frame.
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
// Targets are written from index 0 into vectors already held by targetList. targetList must
// therefore hold a non-null vector for every tile that can be targeted at once. Entries at or past
// currentTargets are left from earlier rebuilds and are not valid targets.
for(int i=0; i<totalTiles; i++) {
// If this tile exists and is not falling...
if(tileSpawned[i] && !tileFalling[i])
// If the tile has been targeted...
if(tileTargeted[i]) {
// ...the target's position will be added to the list of target positions.
targetList[currentTargets].set(tilePosition[i]);
currentTargets++;
}}}

// Every five seconds, any player without teleporters is taken out of the game.
if(time % 300 == 0)
// This loop checks all players in the game.
for(int i=0; i < totalPlayers; i++)
if(teleporters[i] == 0) {
// This method never sets playerInGame back to true, so a player removed for having no teleporters
// stays out. The end check below sees the removal in the same frame.
playerInGame[i] = false;
}

// The game ends when the player is out, or when players 1 and 3 are both out,
// unless the game is already over or the menu is open.
if((!playerInGame[0] || (!playerInGame[1] && !playerInGame[3])) && !gameOver && !menuOpen)
{
// The message interface is displayed.
gamePaused = true;
// Setting gameOver stops this block from running on later frames, so the result image is chosen
// only once. Player 2 is not part of the end condition.
gameOver = true;
inputTime = 0;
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
// Income per frame is difficulty minus one: difficulty 0 takes 1 away each frame, 1 adds nothing,
// and 3 adds 2.
money[i] += difficulty-1;
}}
	soundPlayed = false;
// The tutorial updates last, after this frame's game state and end check.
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
if(useAbility((short)playerAIDesiredUnit[player], playerRace[player], player, tilePosition[j])) {
  // Only a successful placement picks a new unit, so until then the AI keeps trying the same one.
  // The row chosen by race and playerAIArray must be non-empty, since nextInt(0) throws.
  playerAIDesiredUnit[player] = aiArray[playerRace[player]][playerAIArray[player]][random.nextInt(aiArray[playerRace[player]][playerAIArray[player]].length)];
}
// The search terminates after one tile to avoid redundant purchases.
break;
}}}}}}

// Every 7200 frames the AI picks a new random AI array for its race.
if(time % 7200 == 0) playerAIArray[player] = (byte) random.nextInt(aiArray[playerRace[player]].length);
} 
}
