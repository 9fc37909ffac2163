/*
 * Steers the robot by anti-gravity. Each run sums the pull and push of fixed wall and corner
 * points, the scanned enemy, and short-lived points placed on virtual enemy bullets, then adds
 * random jitter and passes the target point to moveTo. notifyEnemyFired opens a wave for each
 * shot, built from the enemy last passed to updateEnemy. notifyHit credits the guess-factor slot
 * of the oldest wave whose bullet came nearest us. run then turns those records into bestFactor,
 * the slot whose bullet is avoided in every live wave.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import robocode.AdvancedRobot;

/**
 * GForce movement with random factor inside.
 */
public class AntiGMovement extends Movement {
	
	public static final int GUESSFACTORS = 24;

	/**
	 * The constructor's sixteen points stay for the whole round; flee and VirtualBullet points are
	 * removed in calculate once the time reaches their hitTime.
	 */
	LinkedList<GForce> forces = new LinkedList<GForce>();
	
	Random random = new Random();
	
	double [] guessFactorRatings = new double[GUESSFACTORS];
	/**
	 * Per slot, this keeps the last outcomes, at most six: 1 if that slot's bullet was nearest
	 * when we were hit, 0 otherwise. guessFactorRatings holds their averages.
	 */
	LinkedList<Integer> [] guessFactorStats = new LinkedList[GUESSFACTORS];
	/**
	 * Starts at the middle slot, 12, and changes only when another slot's average is strictly
	 * higher.
	 */
	int bestFactor = GUESSFACTORS/2;
	
	LinkedList<Wave<Integer>> waves = new LinkedList<Wave<Integer>>();
	
	/**
	 * Constructor for AntiGMovement
	 * @param r AdvancedRobot
	 */
	public AntiGMovement(AdvancedRobot r) {
		super(r);

		forces.add(new GForce(r.getBattleFieldWidth() / 4, 0, 30,
				"bottom wall left"));
		forces.add(new GForce(r.getBattleFieldWidth() / 2, 0, 30,
				"bottom wall center"));
		forces.add(new GForce((r.getBattleFieldWidth() / 4) * 3, 0, 30,
				"bottom wall right"));

		forces.add(new GForce(r.getBattleFieldWidth() / 4, r
				.getBattleFieldHeight(), 30, "top wall left"));
		forces.add(new GForce(r.getBattleFieldWidth() / 2, r
				.getBattleFieldHeight(), 30, "top wall center"));
		forces.add(new GForce((r.getBattleFieldWidth() / 4) * 3, r
				.getBattleFieldHeight(), 30, "top wall right"));

		forces.add(new GForce(0, r.getBattleFieldHeight() / 4, 30,
				"left wall top"));
		forces.add(new GForce(0, r.getBattleFieldHeight() / 2, 30,
				"left wall center"));
		forces.add(new GForce(0, (r.getBattleFieldHeight() / 4) * 3, 30,
				"left wall bottom"));

		forces.add(new GForce(r.getBattleFieldWidth(),
				r.getBattleFieldHeight() / 4, 30, "right wall top"));
		forces.add(new GForce(r.getBattleFieldWidth(),
				r.getBattleFieldHeight() / 2, 30, "right wall center"));
		forces.add(new GForce(r.getBattleFieldWidth(),
				(r.getBattleFieldHeight() / 4) * 3, 30, "right wall bottom"));

		forces.add(new GForce(0, 0, 30, "lower left corner"));
		forces.add(new GForce(0, r.getBattleFieldHeight(), 30,
				"upper left corner"));
		forces.add(new GForce(r.getBattleFieldWidth(), 0, 30,
				"lower right corner"));
		forces.add(new GForce(r.getBattleFieldWidth(), r.getBattleFieldHeight(),
				30, "upper right corner"));
		
		// Every slot needs a list up front because run and notifyHit iterate them without null
		// checks.
		for(int i=0; i<guessFactorStats.length; i++ ) {
			guessFactorStats[i] = new LinkedList<Integer>();
		}
	}

	@Override
	public void run() {

		// Walks the waves newest first and removes each wave once it contains our position.
		Iterator<Wave<Integer>> iter = waves.descendingIterator();
		Tank tank = getTank();
		
		while (iter.hasNext()) {
			Wave<Integer> w = iter.next();
			w.calc(r.getTime());
			if (w.contains(tank.x, tank.y)) {
				iter.remove();
				continue;
			}
			LinkedList<VirtualBullet> bullets = w.getBullets();
			// The guard skips waves with fewer than bestFactor + 1 bullets. The point added here
			// has hitTime one tick ahead, so the next calculate drops it, and it is rebuilt each
			// run from the wave's current bullet.
			if (bestFactor < bullets.size()) {
				VirtualBullet bullet = bullets.get(bestFactor);
				GForce f = new GForce(bullet.x, bullet.y, -20, "VirtualBullet");
				f.hitTime = r.getTime() + 1;
				forces.add(f);
			}
		}

		for(int i=0; i<guessFactorRatings.length; i++) {

			LinkedList<Integer> list = guessFactorStats[i];

			double average = 0;
			for(Integer k: list) {
				average += k;
			}
			
			// Before the first hit every list is empty, 0/0 is NaN, and NaN never compares
			// greater, so bestFactor stays 12. Each hit appends to all lists at once, so they fill
			// together.
			guessFactorRatings[i] = average / list.size();
			
			if(guessFactorRatings[i] > guessFactorRatings[bestFactor])
				bestFactor = i;
		}

		double[] way = calculate();

		// Shifts the target by -50 to 49 px on each axis.
		way[0] += random.nextInt(100) - 50;
		way[1] += random.nextInt(100) - 50;

		moveTo(way);

	}

	/**
	 * Algorithm using original GForce method for avoiding enemy
	 * @return Vector of potential way for robot where he wants to go.
	 */
	private double[] calculate() {

		double x = r.getX(), y = r.getY();
		double[] way = new double[] { x, y };

		Iterator<GForce> iterator = forces.listIterator();
		GForce force;
		
		while (iterator.hasNext()) {
			force = iterator.next();

			// expired flee points and virtual bullets are dropped
			if ((force.flee || force.object.startsWith("VirtualBullet"))
					&& r.getTime() >= force.hitTime) {
				iterator.remove();
				continue;
			}

			// The unit vector points from the force to the robot. Subtracting it times f moves the
			// target toward the point when f is positive (walls, corners: 30) and away when it is
			// negative (enemy: -45, bullets: -20). For example, a -20 point 100 px west of us
			// shifts the target 20 px east.
			double[] direction = new double[] { x - force.x, y - force.y };

			double length = Math.sqrt(direction[0] * direction[0] + direction[1]
					* direction[1]);
			direction[0] /= length;
			direction[1] /= length;
			way[0] -= direction[0] * force.f;
			way[1] -= direction[1] * force.f;

		}

		return way;
	}

	/**
	 * When we get notification that enemy robot fired, we should create
	 * virtual bullet simulating fired by enemy.
	 */
	@Override
	public void notifyEnemyFired(double bulletPower) {
		// The wave starts at the enemy's position, on the absolute bearing from us to it (our
		// heading plus its relative bearing). It is timed one tick before the scan that showed the
		// energy drop and records the current bestFactor.
		waves.add(new Wave(e.x, e.y, bulletPower, r.getHeadingRadians() + e.bearing, e.lastScan - 1, bestFactor));
	}

	/**
	 * When we get hit we track back which guess factor the closest
	 * virtual bullet of the oldest wave belonged to and record it.
	 */
	@Override
	public void notifyHit() {
		
		if (waves.isEmpty()) {
			return;
		}
		Wave<Integer> closestWave;
		// Takes the oldest wave still in flight as the source of the hit.
		closestWave = waves.getFirst();
		
		int n = closestWave.getFactorOfClosestBullet(r.getX(), r.getY());
		
		for(int i=0; i<guessFactorRatings.length; i++) {
			LinkedList<Integer> list = guessFactorStats[i];
			
			// With six entries present, the oldest is dropped before the new one is added.
			if(list.size() > 5) {
				list.removeFirst();
			}
			
			list.add(i==n?1:0);
		}
	}

	@Override
	public void updateEnemy(Enemy e) {
		this.e = e;
		setRobotForce();
	}

	/**
	 * Updating new enemy statistics to GForce calculations.
	 */
	private void setRobotForce() {
		GForce force = null;
		// Looks up the enemy's point by name, and the last match wins. The first scan adds a -45
		// repelling point; later scans only move it.
		for (int i = 0; i < forces.size(); i++) {
			if (forces.get(i).object.equals(e.name)) {
				force = forces.get(i);
			}
		}

		if (force == null) {
			forces.add(new GForce(e.x, e.y, -45, e.name));

		} else {
			force.x = e.x;
			force.y = e.y;
		}
	}

	@Override
	public void paint(Graphics2D g) {
		for (GForce f : forces) {
			g.setColor(Color.GREEN);
			g.fillOval((int) f.x - 1, (int) f.y - 1, 2, 2);

			g.setColor(Color.YELLOW);
			// Yellow marks attracting points, red marks repelling ones, and blue marks flee points
			// whatever their sign. The circle radius is |f|.
			if (f.f < 0)
				g.setColor(Color.RED);
			if (f.flee)
				g.setColor(Color.BLUE);
			g.drawOval((int) (f.x - Math.abs(f.f)), (int) (f.y - Math.abs(f.f)),
					(int) Math.abs(f.f) * 2, (int) Math.abs(f.f) * 2);
		}
		
		for(Wave w: waves)
			w.paint(g);
		
		g.setColor(Color.RED);
		g.drawLine((int)r.getX(), (int)r.getY(), (int)movement[0], (int)movement[1]);
	}

	/**
	 * Snapshot of our own robot's state
	 * @return Tank
	 */
	private Tank getTank() {
		// Only x, y, energy and velocity are set; run's wave test reads just x and y.
		Tank t = new Tank(r.getName());
		t.x = r.getX();
		t.y = r.getY();
		t.energy = r.getEnergy();
		t.velocity = r.getVelocity();
		return t;
	}

}
