/*
 * Shared state for guns that measure their aim with virtual bullets. Subclasses compute heading in
 * run and fire along it, then score vBullets in updateEnemy. Scoring fills the stats window behind
 * rating and the hits and misses behind totalRating. The active flag decides whether a gun turns
 * the real gun and shoots, or only fires virtually.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import robocode.AdvancedRobot;

public abstract class VirtualGun {
    AdvancedRobot r;
    Enemy e;
    Color col;
    LinkedList<VirtualBullet> vBullets = new LinkedList<VirtualBullet>();
    /**
     * Recent results of this gun's bullets, 1.0 for a hit and 0.0 for a miss, which subclasses
     * average into rating.
     */
    LinkedList<Double> stats = new LinkedList<Double>();
    double rating, totalRating;
    int hits, misses;
    double heading;
    double virtualHeat;
    boolean active = false;
    String name = "Unnamed Gun";

    public VirtualGun() {

    }

    public VirtualGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
    }

    public void run() {
        coolDown();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void updateEnemy(Enemy e) {
        this.e = e;
    }

    public void fireV(double power) {
        // Virtual shots follow gun heat rules: nothing while heat is above zero, then 1 + power/5
        // is added, 1.6 at power 3.
        if(virtualHeat != 0)
            return;
        vBullets.add(new VirtualBullet(r.getX(), r.getY(), heading, power));
        virtualHeat += 1 + (power/5);
    }

    public void fire(double power) {
        // A real shot is attempted only when the robot's gun is cool. It is also tracked as a
        // virtual bullet, so real shots keep scoring this gun, and virtualHeat takes the real gun
        // heat.
        if(r.getGunHeat() != 0)
            return;
        r.fire(power);
        vBullets.add(new VirtualBullet(r.getX(), r.getY(), heading, power));
        virtualHeat = r.getGunHeat();
    }

    public void paint(Graphics2D g) {
        g.setColor(col);
        for(VirtualBullet b : vBullets)
            g.drawOval((int)b.x-3,(int)b.y-3,6,6);
    }

    public void coolDown() {
        virtualHeat -= r.getGunCoolingRate();
        if(virtualHeat < 0)
            virtualHeat = 0;
    }

    public double getRating() {
        return rating;
    }
    
    public double getTotalRating() {
        return totalRating;
    }

    public int getHits() {
        return hits;
    }
    
    public int getMisses() {
        return misses;
    }
    
    public String getName() {
        return name;
    }

    public Color getColor() {
        return col;
    }
    
    public void setInitiallyActive() {
        // Takes effect only before any bullet has been scored, giving this gun the top rating and
        // making it active.
        if(hits + misses != 0)
            return;
        rating = 1.0;
        active = true;
    }
}
