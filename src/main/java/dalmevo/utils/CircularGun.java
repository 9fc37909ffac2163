/*
 * Aims where the enemy will be when the bullet arrives, stepping its position forward at its last
 * speed and per-scan turn. On each scan, updateEnemy comes first: it keeps the previous heading
 * and scores virtual bullets as hits or misses. run then turns those scores into ratings and fires
 * a real bullet if the gun is active, or a virtual one otherwise.
 */
package dalmevo.utils;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Simple circular gun that steps the enemy's position forward turn by turn
 * until the bullet would reach it.
 */
public class CircularGun extends VirtualGun {

	/**
	 * The previous scan's heading; its difference from the current heading is applied as turn per
	 * predicted tick.
	 */
	public double oldEnemyHeading;
	
	
	public CircularGun(AdvancedRobot r, Enemy e, Color color) {
		super(r, e, color);
		
		name = "Circular";
	}

	/**
	 * Runs cGun and evaluates all variables
	 */
	@Override
	public void run() {
		// totalRating covers every shot, while rating averages only the last six or fewer
		// outcomes.
		totalRating = (double) hits / (hits + misses);
		
		double ratingSum = 0;
		
		for(Double k: stats) {
			ratingSum += k;
		}
		
		rating = ratingSum / stats.size();
		
		coolDown();
		
		/**
		 * Null enemies cannot be tracked
		 */
		if (e == null)
			return;
		
		for(VirtualBullet virtual: vBullets)
			virtual.fly();
		
		double power = Math.min(3.0, r.getEnergy());

		double x = r.getX(), y = r.getY();

		double ex = e.x, ey = e.y;
		double eh = e.heading, eturn = e.heading - oldEnemyHeading, ev = e.velocity;

		double dt = 0;
		double maxX = r.getBattleFieldWidth(), maxY = r.getBattleFieldHeight();

		// Bullet speed is 20 - 3*power, which is 11 px per tick at power 3. Against a still enemy
		// 220 px away, the loop takes 19 steps and stops at dt = 20.
		while (++dt * (20.0 - 3.0 * power) < Helper.distance(x, y, ex, ey)) {
			ex += Math.sin(eh) * ev;
			ey += Math.cos(eh) * ev;
			
			eh += eturn;
			
			// A prediction that comes within 18 px of an edge is clamped inside and ends the
			// search.
			if (ex < 18.0 || ey < 18.0 || ex > maxX-18.0 || ey > maxY-18.0) {
				ex = Math.min(Math.max(18.0, ex), maxX-18.0);
				ey = Math.min(Math.max(18.0, ey), maxY-18.0);
				break;
			}
		}
		
		heading = Utils.normalAbsoluteAngle(Math.atan2(ex - r.getX(), ey - r.getY()));
		
		if(active) {
			double gunOffset = heading - r.getGunHeadingRadians();
			// atan2(sin, cos) wraps the offset into -π..π, so the gun turns the shorter way.
			r.setTurnGunRightRadians(Math.atan2(Math.sin(gunOffset), Math.cos(gunOffset)));
			fire(power);
		} else {
			fireV(power);
		}
		
		
	}

	/**
	 * Updates enemy and check if gun has made a hit
	 */
	@Override
	public void updateEnemy(Enemy e) {
		
		if(this.e != null) {
			oldEnemyHeading = this.e.heading;
		} else {
			// On the first update the new heading is used, so the turn is zero.
			oldEnemyHeading = e.heading;
		}
		
		this.e = e;
		
		for(int i=0; i<vBullets.size(); i++) {
			VirtualBullet vBullet = vBullets.get(i);
			
			// A bullet within 25 px counts as a hit, and one at or past an edge counts as a miss.
			// The i-- keeps the next bullet from being skipped after a removal.
			if(Helper.distance(vBullet.x, vBullet.y, this.e.x, this.e.y) < 25) {
				if(stats.size()>5)
					stats.removeFirst();
				stats.add(1.0);
				
				hits++;
				
				vBullets.remove(vBullet);
				i--;
			} else if(vBullet.x<=0 || vBullet.y<=0 || vBullet.x>=r.getBattleFieldWidth() || vBullet.y>=r.getBattleFieldHeight()) {
				if(stats.size()>5)
					stats.removeFirst();
				stats.add(0.0);
				
				misses++;
				
				vBullets.remove(vBullet);
				i--;
			}
		}
	}

}
