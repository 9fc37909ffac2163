package dalmevo.utils;

/**
 * The situation a virtual bullet was fired in, carried by the bullet.
 */
public class Situation {

}
