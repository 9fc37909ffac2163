package dalmevo.utils;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class SimpleLinearGun extends VirtualGun {

    public SimpleLinearGun(AdvancedRobot r, Enemy e, Color col) {
        super(r,e,col);
        name = "SimpleLinear";
    }

    public void run() {
        // totalRating counts every shot ever scored, while rating averages only the recent window.
        totalRating = (double)hits / (hits + misses);
        // Until the first result, rating keeps the 1.0 that setInitiallyActive gave this gun.
        if(!stats.isEmpty()) {
            rating = 0.0;
            for(double val : stats)
                rating += val;
            rating /= stats.size();
        }
        coolDown();
        if(e == null)
            return;
        for(VirtualBullet vb : vBullets)
            vb.fly();

        //power is at most 3.0 and never more than our energy
        double power = Math.min(3.0, r.getEnergy());
        //and now calculate position of enemy tank at...
        //...start-values
        double myX = r.getX();
        double myY = r.getY();
        //...for current tank-heading and velocity
        double enemyX = e.x;
        double enemyY = e.y;
        double enemyHeading = e.heading;
        double enemyVelocity = e.velocity;
        double deltaTime = 0;
        double battleFieldHeight = r.getBattleFieldHeight(), 
               battleFieldWidth = r.getBattleFieldWidth();
        double tmpX = enemyX, tmpY = enemyY;
        //now repeat with current heading & velocity
        //...until the bullet could reach the predicted position
        while((++deltaTime) * (20.0 - 3.0 * power) < 
                Point2D.Double.distance(myX, myY, tmpX, tmpY)) {
            tmpX += Math.sin(enemyHeading) * enemyVelocity;
            tmpY += Math.cos(enemyHeading) * enemyVelocity;
            //once the predicted position leaves the battlefield,
            //clamp it to the walls and stop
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
        // atan2 takes dx first because headings count clockwise from north.
        heading = Utils.normalAbsoluteAngle(Math.atan2(tmpX-myX,tmpY-myY));
        // Only the active gun turns the real gun, while inactive guns just score virtual shots
        // along their own heading.
        if(active) {
            double diff = heading-r.getGunHeadingRadians();
            r.setTurnGunRightRadians(Math.atan2(Math.sin(diff), Math.cos(diff)));
            fire(power);
        } else {
            fireV(power);
        }
    }

    public void updateEnemy(Enemy e) {
        this.e = e;
        for(int i=0;i<vBullets.size();i++)
        {
            VirtualBullet vb = vBullets.get(i);
            // Within 25 of the enemy counts as a hit and leaving the field as a miss, and the
            // window keeps the last six results.
            if(Helper.distance(vb.x, vb.y, this.e.x, this.e.y) < 25.0) {
                if(stats.size() > 5)
                    stats.removeFirst();
                stats.add(1.0);
                hits++;
                vBullets.remove(vb);
                i--;
                continue;
            }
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
    }

}
