package dalmevo.utils;

/**
 * Enemy class with essential variables used in enemy tracking
 */
public class Enemy extends Tank {

	/**
	 * Essential enemy variables
	 */
	public double bearing;
	public double distance;
	/**
	 * Tick of the last scan, bullet hit or collision that updated this enemy.
	 */
	public long lastScan;

	/**
	 * Constructor for Enemy target
	 */
	public Enemy(String name) {
		super(name);
	}

	/**
	 * Cloning current tank
	 */
	@Override
	public Enemy clone() {

		// Returns a separate Enemy with every tracked field copied.
		Enemy newTank = new Enemy(name);

		newTank.x = x;
		newTank.y = y;
		newTank.energy = energy;
		newTank.velocity = velocity;

		newTank.heading = heading;
		newTank.bearing = bearing;
		newTank.distance = distance;
		newTank.lastScan = lastScan;

		return newTank;
	}
}
