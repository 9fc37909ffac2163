/*
 * Circle expanding from a firing point at the speed of a bullet with the given power, carrying one
 * virtual bullet per guess factor fanned around the reversed bearing. calc moves the circle and
 * its bullets to a given time. updateMe turns bullets that reach or miss the tank into per-factor
 * results. getFactorOfClosestBullet names the factor of the bullet nearest a point. criteria is
 * any tag stored with the wave and returned unchanged.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;

public class Wave<E> {
    LinkedList<VirtualBullet> bullets = new LinkedList<VirtualBullet>();
    public double x, y, size;
    double power, speed, bearing;
    /**
     * Tick at which the wave starts; calc measures elapsed time from it.
     */
    long t;
    Ellipse2D.Double wave;
    E criteria;


    public Wave(double x, double y, double power, double bearing, long t, E criteria) {
        this.x = x;
        this.y = y;
        this.power = power;
        speed = 20.0-(3.0*this.power);
        size = 0.0;
        this.bearing = bearing;
        this.t = t;
        wave = new Ellipse2D.Double(this.x - size, this.y - size, size * 2, size * 2);
        this.criteria = criteria;

        // j starts at -1.0 and grows by 1/12 per bullet, so bullet i points at bearing - π + 1 -
        // i/12 radians, turned half a circle from bearing.
        double j = -1.0;
        for(int i=0;i<AntiGMovement.GUESSFACTORS;i++) {
            VirtualBullet vb = new VirtualBullet(this.x, this.y, bearing - Math.PI - j, this.power);
            vb.guessFactor = i;
            bullets.add(vb);
            j+= (1.0/12);
        }
    }

    public void calc(long newTime) {
        // Radius is speed times elapsed ticks; power 2 gives speed 14 and radius 140 after 10
        // ticks. The ellipse is rebuilt so contains sees the new size.
        size = speed * (newTime - t);
        wave = new Ellipse2D.Double(x - size, y - size, size * 2, size * 2);
        for(VirtualBullet vb : bullets)
            vb.fly(newTime-t);
    }

    public LinkedList<Integer>[] updateMe(Tank t, LinkedList<Integer>[] guessFactorStats) {
        // Each bullet scores into the list of its own guess factor, so the array needs one list for
        // each of the 24 bullets, and each window keeps six results.
        for(int i=0;i<bullets.size();i++) {
            VirtualBullet vb = bullets.get(i);
            LinkedList<Integer> ll = guessFactorStats[vb.guessFactor];
            if(Helper.distance(vb.x, vb.y, t.x, t.y) < 25.0) {
                if(ll.size() > 5)
                    ll.removeFirst();
                ll.add(1);
                bullets.remove(vb);
                i--;
                continue;
            }
            // Misses are judged against fixed bounds of 800 by 600, not the robot's battlefield
            // size.
            if(vb.x <= 0 || vb.y <= 0 ||
                            vb.x >= 800 || vb.y >= 600) {
                if(ll.size() > 5)
                    ll.removeFirst();
                ll.add(0);
                bullets.remove(vb);
                i--;
                continue;
            }
        }
        // The same array passed in is returned, with its lists changed in place.
        return guessFactorStats;
    }


    public void paint(Graphics2D g) {
        g.setColor(new Color(204,0,0,64));
        g.drawOval((int)(x-size),(int)(y-size),(int)(size*2),(int)(size*2));
    }

    public boolean contains(double targetX, double targetY) {
        return wave.contains(targetX, targetY);
    }

    public E getCriteria() {
        return criteria;
    }

    public LinkedList<VirtualBullet> getBullets() {
        return bullets;
    }

    public int getFactorOfClosestBullet(double targetX, double targetY) {
        double tmpDist, dist = Double.MAX_VALUE;
        // 12 is returned when no bullets remain; among equal distances the first bullet in the
        // list wins.
        int index = 12;
        for(VirtualBullet vb : bullets) {
            tmpDist = Helper.distance(targetX, targetY, vb.x, vb.y);
            if(tmpDist < dist) {
                dist = tmpDist;
                index = vb.guessFactor;
            }
        }
        return index;
    }
}
