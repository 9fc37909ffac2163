package dalmevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import dalmevo.Peer;
import robocode.AdvancedRobot;

public class VirtualGunTest {

	Peer peer = new Peer();
	AdvancedRobot robot = peer.drive(new AdvancedRobot());
	VirtualGun[] guns = { new CircularGun(robot, null, Color.RED), new SimpleLinearGun(robot, null, Color.RED),
			new GuessFactorGun(robot, null, Color.RED) };

	static Enemy enemy(double x, double y, double heading, double velocity) {
		Enemy e = new Enemy("sample.SpinBot");
		e.x = x;
		e.y = y;
		e.heading = heading;
		e.velocity = velocity;
		return e;
	}

	@Test
	public void ratingAveragesTheLastSixHitsAndMisses() {
		guns[1].setInitiallyActive();
		for (VirtualGun gun : guns) {
			// Fired north at the enemy, which then stands south: that bullet leaves the field.
			gun.updateEnemy(enemy(400, 500, 0, 0));
			gun.run();
			for (int turn = 0; turn < 200; turn++) {
				gun.updateEnemy(enemy(400, 100, 0, 0));
				gun.run();
				// Until its first result the linear gun keeps the 1.0 it starts with; the others have none.
				if (turn == 0)
					assertEquals(gun.getName(), gun == guns[1] ? 1.0 : Double.NaN, gun.getRating(), 0);
			}
			assertEquals(gun.getName(), 1, gun.getMisses());
			assertTrue(gun.getName(), gun.getHits() > 6);
			assertEquals(gun.getName(), 1.0, gun.getRating(), 0);
			assertEquals(gun.getName(), gun.getHits() / (gun.getHits() + 1.0), gun.getTotalRating(), 1e-9);
		}
	}

	@Test
	public void predictionStopsEighteenPixelsInsideTheWall() {
		// From (100, 300) the enemy at (400, 570) driving north at 8 is met at (400, 582).
		peer.state.put("getX", 100.0);
		for (VirtualGun gun : guns) {
			gun.updateEnemy(enemy(400, 570, 0, 8));
			gun.run();
		}
		assertEquals(Math.atan2(300, 282), guns[0].heading, 1e-9);
		assertEquals(Math.atan2(300, 282), guns[1].heading, 1e-9);
		double[] met = ((GuessFactorGun) guns[2]).calcPosition(1.0, 3.0);
		assertEquals(400, met[0], 1e-9);
		assertEquals(582, met[1], 1e-9);
	}
}
