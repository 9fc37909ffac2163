/*
 * Runs one four-round battle before any test and records each turn in static fields through a
 * battle listener. Every test then only reads those records. The robot is listed first in the
 * battle, so it is index 0 in each turn snapshot and in the indexed results. Radar and movement
 * figures count only turns after the twentieth in which both robots are active.
 */
package dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * One battle in Robocode against sample.SpinBot, watched turn by turn by every test here.
 */
public class BattleTest {

	/**
	 * Also sets the other tests' thresholds: the robot needs ROUNDS / 2 = 2 firsts, and each gun's
	 * statistics line must appear exactly 4 times.
	 */
	static final int ROUNDS = 4;
	/**
	 * Compared verbatim with the engine's team leader name, so the trailing asterisk has to stay
	 * as written.
	 */
	static final String ROBOT = "dalmevo.Exterminans2oo8*";

	static BattleResults results;
	static StringBuilder output = new StringBuilder();
	static List<String> errors = new ArrayList<String>();
	/** Body colours of the robot, a new entry whenever the colour changes, one list a round. */
	static List<List<Integer>> colours = new ArrayList<List<Integer>>();
	static int turnsWatched, turnsOnEnemy;
	static double travelled;

	@BeforeClass
	public static void fight() throws IOException {
		File dir = new File("target/robocode-test");
		new File(dir, "config").mkdirs();
		new File(dir, "robots").mkdirs();
		// The development path lists target/classes, so the engine loads the robot from the build
		// output, and it also lists a second robots directory.
		FileWriter config = new FileWriter(new File(dir, "config/robocode.properties"));
		config.write("robocode.options.development.path=" + new File("target/classes").getAbsolutePath()
				+ "," + "/usr/share/games/robocode/robots\n");
		config.close();

		RobocodeEngine engine = new RobocodeEngine(dir);
		engine.addBattleListener(new BattleAdaptor() {
			// lastX = -1 means no earlier position in this round, so the jump from one round's end
			// to the next round's start is never counted as travel.
			double lastX, lastY;

			public void onRoundStarted(RoundStartedEvent e) {
				colours.add(new ArrayList<Integer>());
				lastX = -1;
			}

			public void onTurnEnded(TurnEndedEvent e) {
				IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
				// Relies on the snapshot keeping the specification's order: ROBOT first, SpinBot
				// second.
				IRobotSnapshot me = robots[0], enemy = robots[1];
				output.append(me.getOutputStreamSnapshot());
				List<Integer> round = colours.get(colours.size() - 1);
				// Adds a colour only when it differs from the last one recorded, so red, red,
				// blue, red on four turns is stored as [red, blue, red].
				if (round.isEmpty() || round.get(round.size() - 1) != me.getBodyColor())
					round.add(me.getBodyColor());
				if (lastX >= 0)
					travelled += Math.hypot(me.getX() - lastX, me.getY() - lastY);
				lastX = me.getX();
				lastY = me.getY();
				// The first 20 turns give the radar time to find the enemy, and turns with a dead
				// robot are left out.
				if (e.getTurnSnapshot().getTurn() > 20 && me.getState() == RobotState.ACTIVE
						&& enemy.getState() == RobotState.ACTIVE) {
					turnsWatched++;
					// atan2(dx, dy) gives a compass bearing in radians, with 0 north and clockwise
					// positive. An enemy straight east (dx 100, dy 0) gives pi/2.
					// normalRelativeAngle then maps the radar's offset into -pi..pi, so the test
					// below accepts a radar within 45 degrees either side.
					double bearing = Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY());
					if (Math.abs(Utils.normalRelativeAngle(bearing - me.getRadarHeading())) < Math.PI / 4)
						turnsOnEnemy++;
				}
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				results = e.getIndexedResults()[0];
			}

			public void onBattleError(BattleErrorEvent e) {
				errors.add(e.getError());
			}
		});
		// Passing true blocks until the battle ends, so every static field is complete before the
		// first test runs.
		engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(ROBOT + ",sample.SpinBot")), true);
		engine.close();
	}

	@Test
	public void winsRoundsWithRealBullets() {
		assertEquals(Collections.emptyList(), errors);
		assertEquals(ROBOT, results.getTeamLeaderName());
		// Integer division: with 4 rounds the robot must finish first in at least 2.
		assertTrue(results.getFirsts() >= ROUNDS / 2);
		assertTrue(results.getBulletDamage() > 100);
	}

	@Test
	public void radarStaysOnTheEnemy() {
		// Over 90% of the watched turns: with 1000 watched, at least 901 must have the radar on
		// the enemy.
		assertTrue(turnsOnEnemy > 0.9 * turnsWatched);
	}

	@Test
	public void keepsMoving() {
		// travelled includes the first 20 turns and any turns after a death, while turnsWatched
		// does not, so the test only asks for an average above 2 px per watched turn.
		assertTrue(travelled > 2 * turnsWatched);
	}

	@Test
	public void startsInAColourSetAndDancesThroughAllNineOnAWin() {
		// The robot is built outside the battle only to read its colour array. The expected dance
		// is that array's colours in array order.
		Exterminans2oo8 robot = new Exterminans2oo8();
		List<Integer> dance = new ArrayList<Integer>();
		for (Color color : robot.mediumColors)
			dance.add(color.getRGB());
		// A bullet still in flight may hit during a dance, so one full dance is enough.
		int dances = 0;
		for (List<Integer> round : colours) {
			assertTrue(dance.contains(round.get(0)));
			// indexOfSubList needs every colour in array order as consecutive changes within one
			// round.
			if (Collections.indexOfSubList(round, dance) >= 0)
				dances++;
		}
		assertTrue(dances > 0);
	}

	@Test
	public void printsTheGunStatisticsEveryRound() {
		for (String gun : new String[] { "Circular", "SimpleLinear", "GuessFactor" }) {
			// Counted over the output of every round together, so each gun has to print exactly
			// one such line per round.
			Matcher stats = Pattern.compile("#" + gun + ": \\s+##\\d+ hits, \\d+ misses ==> Rating of ").matcher(output);
			int rounds = 0;
			while (stats.find())
				rounds++;
			assertEquals(ROUNDS, rounds);
		}
	}
}
