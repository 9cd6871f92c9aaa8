package lanladex.rts;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import java.util.Random;

public class Main extends SimpleApplication {
	boolean[] tileFalling;
	Vector3f[] tileGridPosition;
	boolean[] tileSpawned;
	int totalTiles;
	float tileSize = 2f;
	boolean[] duelOption = new boolean[6];
	byte[] teleporters = new byte[totalPlayers];
	Texture[] teleportTexture;
	byte unitUpdatePeriod;
	byte unitSwagPeriod;
	Texture[][] unitTexture;
	boolean[] unitTextureWide;
	short maxUnits;
	Vector3f[] unitTarget;
	Vector3f[] unitPosition;
	Vector3f[] unitVelocity;
	float[] unitSpeed;
	float[] unitSize;
	float[] unitPath;
	byte[] unitTeam;
	byte[] unitPlayer;
	byte[] unitType;
	byte[] unitPhase;
	byte[] unitCurrentTexture;
	byte[] unitNewTexture;
	short[] unitSwagTimer;
	boolean[] unitFalling;
	boolean[] unitFlying;
	boolean[] unitHeavy;
	boolean[] unitBuilding;
	boolean[] unitTeleporter;
	boolean[] unitBurning;
	byte[] unitDamage;
	Geometry[] unitGeo;
	Material[] unitMat;
	boolean[] unitSpawned;
	short[] unitCooldown;
	short[] unitAttackTimer;
	short[] unitHealth;
	float[] unitRange;
	byte[] unitDeathSound;
	short[] unitTileBelow;
	short[][] unitGlow;
	short[] unitTransparency;
	short unitMaxTransparency;
	Vector3f[] unitIllumination;
	Random random;
	/**
	 * Spawns a unit into the first slot whose unitSpawned flag is false and resets every per-slot
	 * field it uses. If all maxUnits slots are taken, the call does nothing. The team argument is
	 * a player index from 0 to 3.
	 */
	private void createUnit(Vector3f vecPos, int unitT, byte team) {
		for (int i = 0; i < maxUnits; i++) { // create unit
			if (!unitSpawned[i]) {
				unitType[i] = (byte)unitT;
				// A team value outside 0 to 3 matches no case below and leaves unitTeam as the
				// slot last held it.
				unitPlayer[i] = team;
				// players 0 and 2 are on team 0, players 1 and 3 on team 1
				switch (team) {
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
				// A type outside 0 to 27 matches no case, and the slot keeps the stats of the unit
				// that last used it.
				switch (unitType[i]) {
					case 0:
						unitSize[i] = 0.25f;
						unitSpeed[i] = 0.02f;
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
						// Math.sqrt(36) is exactly 6, so this range is 6. Elsewhere sqrt(9) gives
						// 3 and sqrt(64) gives 8.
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
						// Teleporters only get a range when duelOption[2] is set; otherwise their
						// range is 0.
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
	                	// Counted per player index, not per team, because team here is the player
	                	// argument.
	                	teleporters[team]++;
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
	                	teleporters[team]++;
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
				// This runs after the switch, so the cap also overrides the teleporter ranges of 7
				// and 10 set from duelOption[2].
				if (duelOption[4] == true) {
					if (unitRange[i] > 5) { // cap range at 5
						unitRange[i] = 5;
					}
				}
				// set copies the components into the slot's own vectors, so the caller may reuse
				// vecPos afterwards. The target equals the position, so there is no distance to
				// cover at spawn.
				unitPosition[i].set(vecPos);
				unitVelocity[i].set(Vector3f.ZERO);
				unitTarget[i].set(vecPos);
				// Box takes half-extents, and a z of 0 gives a flat quad. Wide textures get a
				// doubled x, so size 0.5 gives a 2 by 1 quad instead of 1 by 1. The mesh is
				// rebuilt on every spawn because size depends on type.
				if (unitTextureWide[unitType[i]]) {
					unitGeo[i].setMesh(new Box(unitSize[i]*2, unitSize[i], 0));
				}
				else {
					unitGeo[i].setMesh(new Box(unitSize[i], unitSize[i], 0));
				}
				unitMat[i].setTexture("ColorMap", unitTexture[unitType[i]][0]);
		    	// New and current texture are both 0, so no texture change is pending once the
		    	// ColorMap shows frame 0.
		    	unitNewTexture[i] = 0;
		    	unitCurrentTexture[i] = 0;
				// The attack timer starts at a random point in [0, cooldown) so units spawned
				// together do not all attack on the same tick. With a cooldown of 180 it gets 0 to
				// 179. nextInt needs a positive bound, so every type's cooldown must stay above
				// zero.
				unitAttackTimer[i] = (short) random.nextInt(unitCooldown[i]);
				// unitSwagPeriod must be positive for nextInt; the random start staggers units
				// spawned together.
				unitSwagTimer[i] = (short) random.nextInt(unitSwagPeriod);
				unitSpawned[i] = true;
				// Falling and burning are cleared because a reused slot may still hold the
				// previous unit's flags.
				unitFalling[i] = false;
				unitBurning[i] = false;
				unitGeo[i].setLocalTranslation(unitPosition[i]);
				unitGeo[i].setLocalRotation(Matrix3f.ZERO);
				rootNode.attachChild(unitGeo[i]);
				// Spreads slots over unitUpdatePeriod phases; with a period of 4, slot 10 gets
				// phase 2. The period must not be zero, or the modulo throws.
				unitPhase[i] = (byte) (i % unitUpdatePeriod);
				unitPath[i] = 1;
				unitTileBelow[i] = -1; // default to no tile
				// Picks the first spawned, non-falling tile whose grid position lies strictly
				// within tileSize on both x and z. A unit exactly tileSize from a tile on either
				// axis does not match that tile. j is a short to fit unitTileBelow, so totalTiles
				// must stay at most 32767.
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
				// The spawn effect is placed 0.1 ahead on z so it does not share the unit quad's
				// depth. teleportTexture must not be empty, or nextInt throws.
				createEffect(false, unitSize[i], unitPosition[i].add(0, 0, 0.1f), Vector3f.ZERO, Vector3f.ZERO, 30, random.nextInt(teleportTexture.length), 4, unitTeam[i], 0, 0, false, 0, 0);
				// Glow, transparency and illumination are reset because a reused slot still holds
				// the previous unit's values.
				for (int j = 0; j < 3; j++) {
					unitGlow[i][j] = 0;
				}
				unitTransparency[i] = unitMaxTransparency;
				unitIllumination[i].set(1, 1, 1);
				unitMat[i].setColor("Color", new ColorRGBA(unitGlow[i][0], unitGlow[i][1], unitGlow[i][2], unitTransparency[i]));
				// Stops after filling one slot, so each call spawns at most one unit.
				break;
			}
		}
	}
}
