/*
 * Imaginary bullet that moves in a straight line at the speed a real bullet of its power would
 * have, used to score aiming without firing.
 */
package dalmevo.utils;

public class VirtualBullet {
    double power, direction, velocity, startX, startY;
    double x,y;
    public Situation situation;
    public int guessFactor;

    public VirtualBullet(double x, double y, double direction, double power) {
        this.x = x;
        startX = x;
        this.y = y;
        startY = y;
        this.direction = direction;
        this.power = power;
        // Power 3 gives 11 pixels per tick; power 0.1 gives 19.7.
        velocity = 20.0-(3.0*this.power);
    }

    public VirtualBullet(double x, double y, double direction, double power, int guessFactor, Situation situation) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.power = power;
        velocity = 20.0-(3.0*this.power);
        this.guessFactor = guessFactor;
        this.situation = situation;
    }

    /**
     * Steps one tick from the current position.
     */
    public void fly() {
        x += Math.sin(direction) * velocity;
        y += Math.cos(direction) * velocity;
    }

    /**
     * Places the bullet where it would be after time ticks from its start point, so calls with
     * growing times do not accumulate drift.
     */
    public void fly(long time) {
        x = startX + Math.sin(direction) * velocity * time;
        y = startY + Math.cos(direction) * velocity * time;
    }
}
