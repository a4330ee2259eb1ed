/*
 * Seeds a log model with two loggers, applies three chosen levels and checks the outcome. A logger
 * already in the model takes its new level, a logger not yet present is added with its level, and
 * the value "default" removes the logger from the model.
 */
package com.peldelia.workflow.governor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel.LoggerModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The console's log-level page (putLogModel4Engine): each chosen level is written into the log
 * settings model; "default" takes the logger's own setting out again.
 */
public class LogConfigUtilTest {

	@Test
	public void chosenLevelsAreWrittenAndDefaultRemovesTheLogger() throws Exception {
		LogConfigModel configModel = new LogConfigModel();
		configModel.putLoggerModel(logger("com.peldelia.workflow", "INFO"));
		configModel.putLoggerModel(logger("com.peldelia.workflow.engine", "DEBUG"));
		Map<String, String> levels = new HashMap<String, String>();
		levels.put("com.peldelia.workflow", "ERROR");
		levels.put("com.peldelia.workflow.service", "WARN");
		levels.put("com.peldelia.workflow.engine", "default");

		LogConfigUtil.putLogModel4Engine(configModel, levels);

		assertEquals("ERROR", configModel.getLoggerModel("com.peldelia.workflow").getLevel());
		assertEquals("WARN", configModel.getLoggerModel("com.peldelia.workflow.service").getLevel());
		assertNull(configModel.getLoggerModel("com.peldelia.workflow.engine"));
	}

	/**
	 * Builds a logger entry from a name and a level, for seeding the model before the update.
	 */
	private static LoggerModel logger(String name, String level) {
		LoggerModel model = new LoggerModel();
		model.setName(name);
		model.setLevel(level);
		return model;
	}
}
