package dalmevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import dalmevo.Peer;
import robocode.AdvancedRobot;

public class AntiGMovementTest {

	Peer peer = new Peer();
	AdvancedRobot robot = peer.drive(new AdvancedRobot());
	AntiGMovement movement = new AntiGMovement(robot);

	@Before
	public void enemyNorthOfTheFieldsCentre() {
		// No jitter, so the target is the sum of the forces alone.
		movement.random = new Random() {
			public int nextInt(int bound) {
				return bound / 2;
			}
		};
		Enemy enemy = VirtualGunTest.enemy(400, 500, 0, 0);
		enemy.lastScan = 10;
		peer.state.put("getTime", 10L);
		movement.updateEnemy(enemy);
	}

	void assertTarget(double x, double y) {
		assertEquals(x, movement.movement[0], 1e-9);
		assertEquals(y, movement.movement[1], 1e-9);
	}

	@Test
	public void enemyAndTheBulletsOfItsWavesPushAway() {
		// At the centre the wall and corner points cancel out; the enemy pushes 45 px south.
		movement.run();
		assertTarget(400, 255);
		assertEquals(45, (Double) peer.calls.get("setMove"), 1e-9);

		// A power 3 shot: the wave's bullet of the middle bin, 11 px out, pushes 20 more.
		movement.notifyEnemyFired(3);
		movement.run();
		assertTarget(400, 235);

		// Once the wave has passed us it is gone, and so is its bullet's point.
		peer.state.put("getTime", 30L);
		movement.run();
		assertTrue(movement.waves.isEmpty());
		assertTarget(400, 255);
	}

	@Test
	public void hitsScoreTheBinOfTheClosestBulletInWindowsOfSix() {
		movement.notifyEnemyFired(3);
		// We have moved east of the line of fire: bullet 18 is closest when the wave is 121 px out.
		peer.state.put("getX", 500.0);
		peer.state.put("getTime", 20L);
		movement.run();
		for (int hit = 0; hit < 7; hit++)
			movement.notifyHit();
		movement.run();
		assertEquals(18, movement.bestFactor);
		assertEquals(Collections.nCopies(6, 1), movement.guessFactorStats[18]);
		assertEquals(Collections.nCopies(6, 0), movement.guessFactorStats[17]);
	}
}
