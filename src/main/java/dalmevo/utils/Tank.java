/*
 * Snapshot of a tank's position, energy, velocity and heading; clone copies every field into a new
 * object with the same name.
 */
package dalmevo.utils;

public class Tank {
    public double x, y, energy, velocity, heading;
    public String name;

    public Tank(String name) {
        this.name = name;
    }

    public Tank clone() {
        Tank tmp = new Tank(name);
        tmp.x = x;
        tmp.y = y;
        tmp.energy = energy;
        tmp.velocity = velocity;
        tmp.heading = heading;
        return tmp;
    }

}
