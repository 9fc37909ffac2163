/*
 * Aims at one of eleven candidate enemy positions and learns which candidate hits. Each candidate
 * assumes the enemy keeps turning at its last rate and moves at a fixed speed, from full reverse
 * to full forward. Each run call averages every candidate's recent results, picks the best index
 * and predicts all eleven positions. It then fires one virtual bullet per candidate, each with its
 * own heat, plus the main bullet along the best heading, which is real when the gun is active.
 * updateEnemy must be called with each new scan: it records the heading change used for prediction
 * and scores in-flight bullets against the enemy's new position.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class GuessFactorGun extends VirtualGun {
    /**
     * One list of in-flight virtual bullets per candidate, indexed like headings and pos.
     */
    LinkedList<VirtualBullet>[] guessBullets = new LinkedList[11];
    double[] guessFactorRatings = new double[11];
    /**
     * Each candidate's last results, 1 for a hit and 0 for a miss, capped at six entries by
     * updateEnemy.
     */
    LinkedList<Integer>[] guessFactorStats = new LinkedList[11];
    /**
     * Per-candidate virtual gun heat; a candidate fires only when its entry is back to exactly
     * zero.
     */
    double[] virtualHeats = new double[11];
    double[] headings = new double[11];
    double[][] pos = new double[11][2];
    /**
     * Index of the candidate with the highest average; it stays 0, the full-reverse candidate,
     * until some candidate rates above zero.
     */
    int bestFactor = 0;
    /**
     * Enemy heading from the previous updateEnemy call; its difference to the current heading is
     * the per-tick turn used in calcPosition.
     */
    public double oldEnemyHeading;

    public GuessFactorGun(AdvancedRobot r, Enemy e, Color col) {
        super(r,e,col);
        name = "GuessFactor";
        for(int i=0;i<guessBullets.length;i++)
            guessBullets[i] = new LinkedList<VirtualBullet>();
        for(int i=0;i<guessFactorStats.length;i++)
            guessFactorStats[i] = new LinkedList<Integer>();
    }
    
    public void run() {
        // With no scored bullets yet this is 0/0 and gives NaN, as does rating below while stats
        // is empty.
        totalRating = (double)hits / (hits + misses);
        rating = 0.0;
        for(double val : stats)
            rating += val;
        rating /= stats.size();
        coolDown();
        if(e == null)
            return;
        for(VirtualBullet vb : vBullets)
            vb.fly();
        for(LinkedList<VirtualBullet> ll : guessBullets)
            for(VirtualBullet vb : ll)
                vb.fly();
        double best = 0.0;
        for(int i=0;i<guessFactorRatings.length;i++) {
            LinkedList<Integer> ll = guessFactorStats[i];
            double val = 0.0;
            for(int istat : ll)
                val += istat;
            // An empty window gives NaN here, and NaN never compares greater than best, so a
            // candidate without results cannot be chosen; ties keep the lower index.
            val /= ll.size();
            guessFactorRatings[i] = val;
            // Strictly greater, starting from 0.0: if no candidate has a hit in its window,
            // bestFactor keeps its previous value.
            if(guessFactorRatings[i] > best) {
                best = guessFactorRatings[i];
                bestFactor = i;
            }
        }
        double power = Math.min(3.0, r.getEnergy());
        // factor runs -1.0, -0.8, … 1.0 across the eleven slots, so slot 5 assumes a standing
        // enemy and slot 10 full speed forward.
        double factor = -1.0;
        for(int i=0;i<headings.length;i++) {
            pos[i] = calcPosition(factor, power);
            // atan2 with x first gives a heading clockwise from north; normalAbsoluteAngle maps it
            // to [0, 2π).
            headings[i] = Utils.normalAbsoluteAngle(Math.atan2(pos[i][0]-r.getX(),pos[i][1]-r.getY()));
            factor += 0.2;
        }
        // heading is the field that fire and fireV in VirtualGun use for the main bullet.
        heading = headings[bestFactor];
        if(active) {
            double diff = heading-r.getGunHeadingRadians();
            // atan2(sin, cos) wraps the difference to [-π, π] so the gun turns the short way; a
            // target at 350° with the gun at 10° gives 340°, which becomes -20°.
            r.setTurnGunRightRadians(Math.atan2(Math.sin(diff), Math.cos(diff)));
            fire(power);
            // The candidate guns fire virtually whether or not this gun is active, so every
            // candidate keeps collecting results.
            for(int i=0;i<headings.length;i++)
                fireV(power,i);
        } else {
            fireV(power);
            for(int i=0;i<headings.length;i++)
                fireV(power,i);
        }
    }

    public double[] calcPosition(double factor, double power) {
        double myX = r.getX();
        double myY = r.getY();
        double enemyX = e.x;
        double enemyY = e.y;
        double enemyHeading = e.heading;
        double enemyHeadingChange = enemyHeading - oldEnemyHeading;
        // Assumed speed is 8 times factor; factor -0.6 gives -4.8, moving the enemy backwards
        // along its heading.
        double enemyVelocity = 8.0*factor;
        double deltaTime = 0;
        double battleFieldHeight = r.getBattleFieldHeight(), 
               battleFieldWidth = r.getBattleFieldWidth();
        double tmpX = enemyX, tmpY = enemyY;

        // Stops at the first tick on which a bullet of this power, travelling 20 - 3*power per
        // tick (11 at power 3), has covered the distance to the predicted point.
        while((++deltaTime) * (20.0 - 3.0 * power) < 
                Helper.distance(myX, myY, tmpX, tmpY)) {
            tmpX += Math.sin(enemyHeading) * enemyVelocity;
            tmpY += Math.cos(enemyHeading) * enemyVelocity;
            // The enemy keeps turning by the last observed heading change each tick, so
            // predictions follow arcs.
            enemyHeading += enemyHeadingChange;
            // The 18-pixel margin is half a tank's width; once the point crosses it, it is clamped
            // inside and prediction stops there.
            if(tmpX < 18.0 || tmpY < 18.0 ||
                    tmpX > battleFieldWidth - 18.0 ||
                    tmpY > battleFieldHeight - 18.0) {
                tmpX = Math.min(Math.max(18.0, tmpX), 
                        battleFieldWidth - 18.0);
                tmpY = Math.min(Math.max(18.0, tmpY), 
                        battleFieldHeight - 18.0);
                break;
            }
        }
        double[] pos = new double[2];
        pos[0] = tmpX;
        pos[1] = tmpY;
        return pos;
    }

    public void updateEnemy(Enemy e) {
        // On the first call there is no earlier enemy, so the new heading is used and the first
        // heading change is zero.
        if(this.e != null)
            oldEnemyHeading = this.e.heading;
        else
            oldEnemyHeading = e.heading;
        this.e = e;
        for(int i=0;i<vBullets.size();i++) {
            VirtualBullet vb = vBullets.get(i);
            // A bullet within 25 pixels of the enemy's new centre counts as a hit.
            if(Helper.distance(vb.x, vb.y, this.e.x, this.e.y) < 25.0) {
                // Dropping the oldest result before adding keeps at most six in the window.
                if(stats.size() > 5)
                    stats.removeFirst();
                stats.add(1.0);
                hits++;
                vBullets.remove(vb);
                // Stepping the index back after removal makes the loop visit the element that
                // moved into this slot.
                i--;
                continue;
            }
            // A bullet that has left the field counts as a miss; bullets still inside and away
            // from the enemy are kept for later scans.
            if(vb.x <= 0 || vb.y <= 0 || vb.x >= r.getBattleFieldWidth() ||
                    vb.y >= r.getBattleFieldHeight()) {
                if(stats.size() > 5)
                    stats.removeFirst();
                stats.add(0.0);
                misses++;
                vBullets.remove(vb);
                i--;
                continue;
            }
        }
        for(int i=0;i<guessBullets.length;i++) {
            LinkedList<VirtualBullet> ll = guessBullets[i];
            LinkedList<Integer> lli = guessFactorStats[i];
            for(int j=0;j<ll.size();j++) {
                VirtualBullet vb = ll.get(j);
                // Same scoring for each candidate's bullets, but into that candidate's own window
                // and without touching hits or misses.
                if(Helper.distance(vb.x, vb.y, this.e.x, this.e.y) < 25.0) {
                    if(lli.size() > 5)
                        lli.removeFirst();
                    lli.add(1);
                    ll.remove(vb);
                    j--;
                    continue;
                }
                if(vb.x <= 0 || vb.y <= 0 || vb.x >= r.getBattleFieldWidth() ||
                        vb.y >= r.getBattleFieldHeight()) {
                    if(lli.size() > 5)
                        lli.removeFirst();
                    lli.add(0);
                    ll.remove(vb);
                    j--;
                    continue;
                }
            }
        }
    }

    public void fireV(double power, int gunNumber) {
        // After a shot, heat 1 + power/5 (1.6 at power 3) must cool to zero before this candidate
        // fires again.
        if(virtualHeats[gunNumber] != 0)
            return;
        guessBullets[gunNumber].add(new VirtualBullet(r.getX(), r.getY(), headings[gunNumber], power));
        virtualHeats[gunNumber] += 1 + (power/5);
    }

    public void coolDown() {
        // Both the main and the candidate heats fall by the robot's cooling rate each run and are
        // floored at zero, so the exact zero tests in fireV can pass.
        virtualHeat -= r.getGunCoolingRate();
        if(virtualHeat < 0)
            virtualHeat = 0;
        for(int i=0;i<virtualHeats.length;i++) {
            virtualHeats[i] -= r.getGunCoolingRate();
            if(virtualHeats[i] < 0)
                virtualHeats[i] = 0;
        }
    }

    public void paint(Graphics2D g) {
        // Draws a line to each predicted position, green for the chosen candidate, then candidate
        // bullets as small circles and main bullets through the superclass.
        for(int i=0;i<pos.length;i++) {
            if(i != bestFactor)
                g.setColor(col.darker());
            else
                g.setColor(Color.GREEN);
            g.drawLine((int)r.getX(),(int)r.getY(),(int)pos[i][0],(int)pos[i][1]);
        }
        g.setColor(col);
        for(LinkedList<VirtualBullet> ll : guessBullets)
            for(VirtualBullet b : ll)
                g.drawOval((int)b.x-2,(int)b.y-2,4,4);
        super.paint(g);
    }
}
