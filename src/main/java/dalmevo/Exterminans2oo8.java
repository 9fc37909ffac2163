package dalmevo;

import dalmevo.utils.AntiGMovement;
import dalmevo.utils.CircularGun;
import dalmevo.utils.Enemy;
import dalmevo.utils.GuessFactorGun;
import dalmevo.utils.Movement;
import dalmevo.utils.SimpleLinearGun;
import dalmevo.utils.VirtualGun;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.Random;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;
import robocode.util.Utils;

/**
 * Exterminans - a robot
 */
public class Exterminans2oo8 extends AdvancedRobot {

	Random random = new Random();

	Enemy enemy;

	LinkedList<VirtualGun> vGuns = new LinkedList<VirtualGun>();
	LinkedList<Movement> movements = new LinkedList<Movement>();

	VirtualGun activeGun = null;
	Movement activeMovement = null;

	/**
	 * All of these arrays must by of size 9
	 * with respect to colors in following order:
	 * gold, orange, brown, green, blue, purple, red, white, dark grey
	 */
	Color[] lightColors, mediumColors, darkColors;

	int curCol;

	long moveChange = 0;

	public Exterminans2oo8() {
		
		lightColors = new Color[9];

		lightColors[0] = new Color(252, 233, 79);
		lightColors[1] = new Color(252, 175, 62);
		lightColors[2] = new Color(233, 185, 110);
		lightColors[3] = new Color(138, 226, 52);
		lightColors[4] = new Color(114, 159, 207);
		lightColors[5] = new Color(173, 127, 168);
		lightColors[6] = new Color(239, 41, 41);
		lightColors[7] = new Color(238, 238, 236);
		lightColors[8] = new Color(136, 138, 133);

		mediumColors = new Color[9];

		mediumColors[0] = new Color(237, 212, 0);
		mediumColors[1] = new Color(245, 121, 0);
		mediumColors[2] = new Color(193, 125, 17);
		mediumColors[3] = new Color(115, 210, 22);
		mediumColors[4] = new Color(52, 101, 164);
		mediumColors[5] = new Color(117, 80, 123);
		mediumColors[6] = new Color(204, 0, 0);
		mediumColors[7] = new Color(211, 215, 207);
		mediumColors[8] = new Color(85, 87, 83);

		darkColors = new Color[9];

		darkColors[0] = new Color(196, 160, 0);
		darkColors[1] = new Color(206, 92, 0);
		darkColors[2] = new Color(143, 89, 2);
		darkColors[3] = new Color(78, 154, 6);
		darkColors[4] = new Color(32, 74, 135);
		darkColors[5] = new Color(92, 53, 102);
		darkColors[6] = new Color(164, 0, 0);
		darkColors[7] = new Color(186, 189, 182);
		darkColors[8] = new Color(46, 52, 54);
		
		// enemy is still null here; each gun receives the enemy through updateEnemy on every scan.
		vGuns.add(new CircularGun(this, enemy, lightColors[1]));
		vGuns.add(new SimpleLinearGun(this, enemy, lightColors[2]));
		vGuns.add(new GuessFactorGun(this, enemy, lightColors[4]));

	}

	/**
	 * run: Exterminans's default behavior
	 */
	public void run() {
		
		movements.clear();
		// AntiGMovement reads the battlefield size from the robot, so it is built here rather than
		// in the constructor. Clearing first keeps it at index 0 for activeMovement.
		movements.add(new AntiGMovement(this));

		// curCol starts at 0, so the first color is never gold.
		changeColor();

		// gun and radar turn independently of the body
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);

		// The linear gun fires for real until a scan picks the best-rated gun.
		vGuns.get(1).setInitiallyActive();

		activeGun = vGuns.get(1);
		activeMovement = movements.get(0);
		

		while (true) {
			// Blocks while the radar turns. wideLock in onScannedRobot replaces this endless turn
			// with a finite one, so the call returns and the movement and guns get their turn.
			turnRadarRightRadians(Double.POSITIVE_INFINITY);
			activeMovement.run();

			for (VirtualGun gun : vGuns) {
				gun.run();
			}

		}
	}

	/**
	 * Update existing enemy statistics
	 * @param e ScannedRobotEvent
	 */
	private void updateEnemy(ScannedRobotEvent e) {
		
		if (enemy == null)
			enemy = new Enemy(e.getName());
		
		// Robocode angles run clockwise from north, so sin gives x and cos gives y. Heading 90 and
		// bearing 0 at distance 100 puts the enemy 100 px east.
		double angle = Math.toRadians((getHeading() + e.getBearing()) % 360);
		
		enemy.x = getX() + Math.sin(angle) * e.getDistance();
		enemy.y = getY() + Math.cos(angle) * e.getDistance();
		enemy.energy = e.getEnergy();
		enemy.velocity = e.getVelocity();
		
		enemy.bearing = e.getBearingRadians();
		enemy.heading = e.getHeadingRadians();
		enemy.distance = e.getDistance();
		
		enemy.lastScan = getTime();
	}	

	/**
	 * Locks radar on one enemy robot
	 * @param e - ScannedRobotEvent
	 */
	private void wideLock(ScannedRobotEvent e) {

		double absBearing = getHeadingRadians() + e.getBearingRadians();
		double radarTurn = Utils.normalRelativeAngle(absBearing
				- getRadarHeadingRadians());

		// Overshoots past the enemy so the next sweep still covers it. At distance 360 this is
		// atan(0.1), about 0.1 rad. At 36 or closer it is capped at pi/4. Distance 0 gives atan of
		// infinity, which is also capped.
		double extraTurnLock = Math
				.min(Math.atan(36 / e.getDistance()), Math.PI / 4);

		// The overshoot keeps the direction the radar already has to turn.
		if (radarTurn < 0) {
			radarTurn -= extraTurnLock;
		} else {
			radarTurn += extraTurnLock;
		}

		setTurnRadarRightRadians(radarTurn);

	}

	/**
	 * onScannedRobot: What to do when you see another robot
	 */
	public void onScannedRobot(ScannedRobotEvent e) {
		
		wideLock(e);
		
		/**
		 * Choose best currently active gun
		 */
		double bestRating = -Double.MAX_VALUE;

		for (VirtualGun gun : vGuns) {
			gun.setActive(false);
			if (bestRating < gun.getRating()) {
				activeGun = gun;
				bestRating = gun.getRating();
			}
		}

		if (activeGun != null)
			activeGun.setActive(true);

		// Must be read before updateEnemy overwrites the energy. On the first scan it equals the
		// new energy, so no shot is reported.
		double pastEnergy = e.getEnergy();

		if (enemy != null)
			pastEnergy = enemy.energy;

		updateEnemy(e);
		
		for(Movement movement: movements) {
			movement.updateEnemy(enemy);
		}

		// Check if enemy fired
		if (pastEnergy > enemy.energy) {
			// The energy drop is passed as the bullet power. onBulletHit and onHitRobot keep
			// enemy.energy current, so our hits and collisions are not taken for shots.
			activeMovement.notifyEnemyFired(pastEnergy - enemy.energy);
		}

		// Hit checks in updateEnemy use the new position before each gun aims. Each gun gets its
		// own copy, so the one it held before still has the previous heading.
		for (VirtualGun gun : vGuns) {
			gun.updateEnemy(enemy.clone());
			gun.run();
		}

		activeMovement.run();

	}

	/**
	 * onHitByBullet: What to do when you're hit by a bullet
	 * 
	 * @param e
	 *            - HitByBulletEvent
	 */
	public void onHitByBullet(HitByBulletEvent e) {
		changeColor();
		if (activeMovement != null)
			activeMovement.notifyHit();
	}

	/**
	 * onBulletHit: Updates enemy data when our bullet hits it
	 */
	public void onBulletHit(BulletHitEvent e) {
		if (enemy == null)
			enemy = new Enemy(e.getName());
		
		enemy.energy = e.getEnergy();
		enemy.lastScan = getTime();
	}

	/**
	 * onHitWall: What to do when you hit a wall
	 */
	public void onHitWall(HitWallEvent e) {
		changeColor();
	}

	/**
	 * Updates data when you hit a robot
	 * @param e HitRobotEvent
	 */
	public void onHitRobot(HitRobotEvent e) {
		changeColor();
		
		if (enemy == null)
			enemy = new Enemy(e.getName());
		
		enemy.energy = e.getEnergy();
		enemy.lastScan = getTime();
	}

	/**
	 * Updates enemy data when robot dies
	 * @param e RobotDeathEvent
	 */
	public void onRobotDeath(RobotDeathEvent e) {
		// The next scan, bullet hit or collision creates a fresh Enemy.
		enemy = null;
	}

	/**
	 * onSkippedTurn: What to do when it takes too long to do nextTurn() etc.
	 */
	public void onSkippedTurn(SkippedTurnEvent e) {
		System.out.println("Oh noes! Forced to skip a turn");
	}

	/**
	 * onWin: What to do when you win
	 */
	public void onWin(WinEvent e) {
		// Cycles through all nine color sets, turning 10 degrees per step.
		for (int i = 0; i < mediumColors.length; i++) {
			changeColor(i);
			turnRight(10);
		}

		printGunStats();
	}

	/**
	 * onDeath: What to do when you die
	 */
	public void onDeath(DeathEvent e) {
		printGunStats();
	}

	/**
	 * onPaint: All of your painting is belong to us
	 */
	public void onPaint(Graphics2D g) {
		
		if (activeMovement != null)
			activeMovement.paint(g);
		
		int space = 2;

		for (VirtualGun gun : vGuns) {
			gun.paint(g);

			g.setColor(gun.getColor());
			g.drawString(gun.getName(), space, 10);
			space += 100;
		}

		if(enemy != null) {
			g.setColor(new Color(204, 0, 0, 128));
			g.fillOval((int)enemy.x - 15, (int)enemy.y - 15, 30, 30);
		}
	}

	/**
	 * Random coloring, different from the current color
	 */
	private void changeColor() {
		// Draws again until the index differs from curCol.
		int colorChange = random.nextInt(mediumColors.length);

		while (colorChange == curCol) {
			colorChange = random.nextInt(mediumColors.length - 1);
		}

		changeColor(colorChange);
	}

	/**
	 * Applies the color set at the given index
	 * @param colorChange index into the color arrays
	 */
	private void changeColor(int colorChange) {
		
		// Out-of-range indexes fall back to the last color set.
		if (colorChange >= mediumColors.length)
			colorChange = mediumColors.length - 1;

		setBodyColor(mediumColors[colorChange]);
		setGunColor(darkColors[colorChange]);
		setRadarColor(lightColors[colorChange]);
		setBulletColor(lightColors[colorChange]);

		// Remembered so the next random change picks a different set.
		curCol = colorChange;
	}

	/**
	 * Prints information about all gun statistics
	 */
	private void printGunStats() {
		System.out.println("-------------");
		System.out.println("Gun statistics:");

		for (VirtualGun gun : vGuns) {
			System.out.println("#" + gun.getName() + ": ");
			System.out.println("##" + gun.getHits() + " hits, "
					+ gun.getMisses() + " misses ==> Rating of "
					+ gun.getTotalRating());
		}

		System.out.println("-------------");
	}
}
