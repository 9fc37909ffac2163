/*
 * Holds one anti-gravity point with strength f. The five-argument constructor marks it as a flee
 * point that calculate drops at hitTime.
 */
package dalmevo.utils;

/**
 * Force point used in the anti-gravity movement
 */
public class GForce {
	public double x, y, f, hitTime;
	public String object;

	public boolean flee = false;

	public GForce(double x, double y, double f, String object) {
		this.x = x;
		this.y = y;
		this.f = f;
		this.object = object;
	}

	public GForce(double x, double y, double f, double hitTime,
			String object) {
		this.x = x;
		this.y = y;
		this.f = f;
		this.flee = true;
		this.hitTime = hitTime;
		this.object = object;
	}
}
