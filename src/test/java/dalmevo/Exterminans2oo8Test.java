/*
 * Drives one Exterminans2oo8 through a Peer, so its handlers run without a battle. The Peer places
 * the robot at (400, 300) on an 800 by 600 field with 100 energy. Before each test, run() is
 * executed until the loop's first blocking radar turn, which leaves the robot set up. Each test
 * then calls event handlers directly. It checks either the robot's fields or the last first
 * argument the robot passed to each peer method.
 */
package dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import dalmevo.utils.CircularGun;
import dalmevo.utils.GuessFactorGun;
import dalmevo.utils.Movement;
import dalmevo.utils.SimpleLinearGun;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

/**
 * The robot's own handlers, driven through Robocode's robot API by a Peer.
 */
public class Exterminans2oo8Test {

	Peer peer = new Peer();
	/**
	 * Declared after peer because the initialiser calls peer.drive.
	 */
	Exterminans2oo8 robot = peer.drive(new Exterminans2oo8());

	@Before
	public void start() {
		peer.start(robot);
	}

	/**
	 * Every scan names sample.SpinBot with velocity 8. Bearing and heading are in radians.
	 */
	void scan(double energy, double bearing, double distance, double heading) {
		robot.onScannedRobot(new ScannedRobotEvent("sample.SpinBot", energy, bearing, distance, heading, 8.0, false));
	}

	@Test
	public void tracksTheEnemyAndHandsEachEnergyDropToTheMovementAsAShot() {
		final List<Double> shots = new ArrayList<Double>();
		robot.activeMovement = new Movement(robot) {
			public void notifyEnemyFired(double power) {
				shots.add(power);
			}
		};
		// With the body facing east and bearing 0, the enemy 100 px away lands at (400 + 100,
		// 300).
		peer.state.put("getBodyHeading", Math.PI / 2);
		scan(100, 0, 100, 0);
		assertEquals(500, robot.enemy.x, 1e-9);
		assertEquals(300, robot.enemy.y, 1e-9);

		// Our hit and a collision are no shots, the drop from 80 to 78 is one of power 2.
		robot.onBulletHit(new BulletHitEvent("sample.SpinBot", 84, null));
		robot.onHitRobot(new HitRobotEvent("sample.SpinBot", 0, 80, false));
		// Energy 80 only sets the baseline. The next scan's drop to 78 is the single shot expected
		// below.
		scan(80, 0, 100, 0);
		scan(78, 0, 100, 0);
		// A new enemy after a death has no energy to compare with.
		robot.onRobotDeath(new RobotDeathEvent("sample.SpinBot"));
		scan(50, 0, 100, 0);
		assertEquals(Arrays.asList(2.0), shots);
	}

	@Test
	public void eachGunKeepsTheEnemyHeadingOfThePreviousScan() {
		scan(100, 0, 200, 1.0);
		scan(100, 0, 200, 1.1);
		assertEquals(1.1, robot.enemy.heading, 0);
		// Index 0 is the circular gun, 1 the linear gun and 2 the guess factor gun; the casts here
		// and below depend on that order.
		assertEquals(1.0, ((CircularGun) robot.vGuns.get(0)).oldEnemyHeading, 0);
		assertEquals(1.0, ((GuessFactorGun) robot.vGuns.get(2)).oldEnemyHeading, 0);
	}

	@Test
	public void bestRatedGunTurnsAndFiresTheRealGun() {
		scan(100, 0, 200, 0);
		assertSame(robot.vGuns.get(1), robot.activeGun);
		// The chosen gun fires with power 3 on the first scan.
		assertEquals(3.0, peer.calls.get("setFire"));

		// The linear gun keeps its start rating until it has a result of its own; after a miss a
		// better-rated gun wins.
		CircularGun rated = new CircularGun(robot, null, Color.RED) {
			public double getRating() {
				return 0.5;
			}
		};
		robot.vGuns.set(0, rated);
		// The linear gun's starting 1.0 still beats 0.5, so it stays active.
		scan(100, 0, 200, 0);
		assertSame(robot.vGuns.get(1), robot.activeGun);
		robot.vGuns.set(1, new SimpleLinearGun(robot, null, Color.RED) {
			public double getRating() {
				return 0.0;
			}
		});
		// Cleared so the assertions below see only this scan's calls.
		peer.calls.clear();
		// With the unset body heading read as 0 and bearing 0, the enemy is due north. It drives
		// straight north, so the aim stays at 0, and the turn from gun heading 1.0 is 0 - 1.0 =
		// -1.0.
		peer.state.put("getGunHeading", 1.0);
		scan(100, 0, 200, 0);
		assertSame(rated, robot.activeGun);
		assertEquals(-1.0, (Double) peer.calls.get("setTurnGun"), 1e-9);
		assertEquals(3.0, peer.calls.get("setFire"));
	}

	@Test
	public void radarTurnsPastTheEnemyTheWayItAlreadyTurns() {
		scan(100, 0.5, 360, 0);
		// The turn goes past the enemy in the direction of the bearing's sign. At 360 px it adds
		// atan(0.1); at 10 px it adds pi/4, the larger amount for the closer enemy.
		assertEquals(0.5 + Math.atan(0.1), (Double) peer.calls.get("setTurnRadar"), 1e-9);
		scan(100, -0.5, 10, 0);
		assertEquals(-0.5 - Math.PI / 4, (Double) peer.calls.get("setTurnRadar"), 1e-9);
	}

	@Test
	public void eachHitWallOrRamTakesAnotherColourSet() {
		List<Color> sets = Arrays.asList(robot.mediumColors);
		// 90 events cycle through bullet hit, wall hit and ram 30 times each. After every event
		// the body colour must be one of the medium colours and differ from the colour set before
		// it.
		for (int i = 0; i < 90; i++) {
			Object before = peer.calls.get("setBodyColor");
			if (i % 3 == 0)
				robot.onHitByBullet(new HitByBulletEvent(0, null));
			else if (i % 3 == 1)
				robot.onHitWall(new HitWallEvent(0));
			else
				robot.onHitRobot(new HitRobotEvent("sample.SpinBot", 0, 50, false));
			assertTrue(sets.contains(peer.calls.get("setBodyColor")));
			assertNotEquals(before, peer.calls.get("setBodyColor"));
		}
	}

	@Test
	public void paintsForcesWavesBulletsGunNamesAndTheEnemy() {
		// The drop from 100 to 97 is reported as a shot of power 3, so there is a wave to paint.
		scan(100, 0, 200, 0);
		scan(97, 0, 200, 0);
		peer.state.put("getTime", 10L);
		robot.activeMovement.run();
		// An RGB image with no alpha starts black, so any translucent drawing appears blended onto
		// black.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		robot.onPaint(image.createGraphics());

		Set<Integer> painted = new HashSet<Integer>();
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++)
				painted.add(image.getRGB(x, y));
		assertTrue(painted.contains(Color.YELLOW.getRGB()));
		for (Color gunColor : new Color[] { robot.lightColors[1], robot.lightColors[2], robot.lightColors[4] })
			assertTrue(painted.contains(gunColor.getRGB()));
		assertTrue(painted.contains(onBlack(new Color(204, 0, 0, 64))));
		// Besides appearing somewhere, the half-transparent red must land exactly on this pixel.
		assertEquals(onBlack(new Color(204, 0, 0, 128)), image.getRGB(410, 500));
	}

	/**
	 * Draws the colour once on a black 1 by 1 RGB image, so the expected value goes through the
	 * same blending and rounding as the painting under test. For example, red 204 at alpha 64
	 * comes out near 204 * 64 / 255, about 51.
	 */
	static int onBlack(Color color) {
		BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = pixel.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 1, 1);
		return pixel.getRGB(0, 0);
	}

	@Test
	public void saysSoWhenMadeToSkipATurn() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out));
		try {
			robot.onSkippedTurn(new SkippedTurnEvent(5));
		} finally {
			// Restored in finally, so later tests still print to the real console if the handler
			// throws.
			System.setOut(console);
		}
		assertEquals("Oh noes! Forced to skip a turn", out.toString().trim());
	}
}
