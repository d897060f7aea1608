// Stand-in for the game engine's runner library, a host these machines lack. It loads no native
// library and keeps each async event in the order delivered, where the start and the tests read it.
package com.yoyogames.runner;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib
{
	public static boolean ms_loadLibraryFailed = false;
	public static boolean initialised;

	/** Delivered events: the event id and the map's keys and values. */
	public static final List<Map.Entry<Integer, Map<String, Object>>> events = new ArrayList<>();
	private static final List<Map<String, Object>> maps = new ArrayList<>();

	public static void Init()
	{
		initialised = true;
	}

	/** The code passes no initial keys or values, so the new map starts empty. */
	public static int jCreateDsMap(String[] keys, String[] stringValues, double[] doubleValues)
	{
		maps.add(new LinkedHashMap<>());
		return maps.size() - 1;
	}

	public static void DsMapAddString(int map, String key, String value)
	{
		maps.get(map).put(key, value);
	}

	public static void DsMapAddDouble(int map, String key, double value)
	{
		maps.get(map).put(key, value);
	}

	public static void CreateAsynEventWithDSMap(int map, int eventId)
	{
		events.add(new AbstractMap.SimpleEntry<>(eventId, maps.get(map)));
	}
}
