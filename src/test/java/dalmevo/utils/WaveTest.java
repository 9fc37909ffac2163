/*
 * Checks wave and virtual bullet geometry on fixed numbers. A power 2 wave from (100, 100) is
 * checked at time 20, when its radius is 140. The checks cover which points it contains, which of
 * its 24 bullets is closest to a point, and how bullets ending near a tank score in per-bullet
 * bins.
 */
package dalmevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;

public class WaveTest {

	@Test
	public void growsAtBulletSpeedAndFindsTheClosestOfItsBullets() {
		// Power 2 gives speed 14; with bearing pi bullet i heads 1 - i/12 rad from north.
		Wave<Integer> wave = new Wave<Integer>(100, 100, 2, Math.PI, 10, 7);
		wave.calc(20);
		// 140 is 14 px per turn over the ten turns since the wave started.
		assertEquals(140, wave.size, 1e-9);
		// The ring reaches y = 240, so 239 is inside and 241 outside.
		assertTrue(wave.contains(100, 239));
		assertFalse(wave.contains(100, 241));
		// Bullet 12 heads 1 - 12/12 = 0 rad, due north, straight at (100, 300).
		assertEquals(12, wave.getFactorOfClosestBullet(100, 300));
		assertEquals(0, wave.getFactorOfClosestBullet(100 + 140 * Math.sin(1.0), 100 + 140 * Math.cos(1.0)));
	}

	@Test
	public void endedBulletsScoreInTheirOwnBinsAndKeepTheirFactors() {
		Wave<Integer> wave = new Wave<Integer>(100, 100, 2, Math.PI, 10, 7);
		wave.calc(20);
		LinkedList<Integer>[] stats = new LinkedList[24];
		for (int i = 0; i < stats.length; i++)
			stats[i] = new LinkedList<Integer>();
		// Bullets 10 to 14 end within 25 px of us, and 22 and 23 have left the field to the west.
		Tank us = new Tank("us");
		us.x = 100;
		us.y = 240;
		wave.updateMe(us, stats);
		for (int i = 0; i < stats.length; i++)
			assertEquals("bin " + i, i >= 10 && i <= 14 ? Arrays.asList(1)
					: i >= 22 ? Arrays.asList(0) : Collections.emptyList(), stats[i]);
		// 24 bullets minus the five that scored near us (10 to 14) and the two gone west (22 and
		// 23) leaves 17.
		assertEquals(17, wave.getBullets().size());
		// A heading of -0.25 is 1 - 15/12, so bullet 15 is the one on that point.
		assertEquals(15, wave.getFactorOfClosestBullet(100 + 140 * Math.sin(-0.25), 100 + 140 * Math.cos(-0.25)));
	}

	@Test
	public void virtualBulletStepsEachTurnOrJumpsFromItsStart() {
		VirtualBullet bullet = new VirtualBullet(100, 100, Math.PI / 2, 3);
		// Power 3 gives speed 20 - 3 * 3 = 11, so one step east moves x from 100 to 111.
		bullet.fly();
		assertEquals(111, bullet.x, 1e-9);
		assertEquals(100, bullet.y, 1e-9);
		bullet.fly(2);
		bullet.fly(2);
		// Two fly(2) calls still give 122, so fly(n) places the bullet n steps from its start
		// instead of adding to where it is.
		assertEquals(122, bullet.x, 1e-9);
	}
}
