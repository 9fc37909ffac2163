package dalmevo;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import robocode.AdvancedRobot;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/**
 * Stands in for Robocode behind a robot in tests: the robot API reads the robot's state from
 * state, by peer method name, and each call's first argument is kept in calls.
 */
public class Peer implements InvocationHandler {

	public final Map<String, Object> state = new HashMap<String, Object>();
	public final Map<String, Object> calls = new HashMap<String, Object>();

	public Peer() {
		state.put("getBattleFieldWidth", 800.0);
		state.put("getBattleFieldHeight", 600.0);
		state.put("getX", 400.0);
		state.put("getY", 300.0);
		state.put("getEnergy", 100.0);
		state.put("getGunCoolingRate", 0.1);
	}

	public <R extends AdvancedRobot> R drive(R robot) {
		robot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAdvancedRobotPeer.class }, this));
		return robot;
	}

	/**
	 * Runs the robot's run() until its loop asks for the first blocking radar turn.
	 */
	public void start(AdvancedRobot robot) {
		try {
			robot.run();
		} catch (IllegalStateException loopReached) {
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("turnRadar"))
			throw new IllegalStateException("loop reached");
		if (args != null)
			calls.put(method.getName(), args[0]);
		Object answer = state.get(method.getName());
		Class<?> type = method.getReturnType();
		if (answer == null && type.isPrimitive() && type != void.class)
			return Array.get(Array.newInstance(type, 1), 0);
		return answer;
	}
}
