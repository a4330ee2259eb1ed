package com.peldelia.governor.config;

import static org.junit.Assert.assertEquals;

import com.allavan.common.connection.mbean.DataSourceConfigModel;
import com.allavan.common.connection.mbean.DataSourceConfigModel.C3p0DataSourceItem;
import com.allavan.common.connection.mbean.DataSourceConfigModel.JndiDataSourceItem;

import java.util.HashMap;

import org.junit.Test;

/**
 * The console's data-source page: the form's values become a data source of the settings model,
 * added under its group name, and a later save of the same group replaces it.
 */
public class DataSourceTest {

	@Test
	public void formValuesAddAndThenReplaceTheGroupsDataSource() {
		DataSourceConfigModel model = new DataSourceConfigModel();
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("c3p0DriverClass", "com.mysql.jdbc.Driver");
		form.put("c3p0Url", "jdbc:mysql://127.0.0.1:3306/test");
		form.put("c3p0Username", "root");
		form.put("retryConnectCount", "3");

		DataSource.createDSModel(model, form, "bps", "c3p0", "add");

		C3p0DataSourceItem c3p0 = (C3p0DataSourceItem) model.getItems().get(0);
		assertEquals("jdbc:mysql://127.0.0.1:3306/test", c3p0.getC3p0Url());
		assertEquals(3, c3p0.getRetryConnectCount());

		form.put("jndiName", "jdbc/bps");
		DataSource.createDSModel(model, form, "bps", "jndialias", "update");

		assertEquals(1, model.getItems().size());
		assertEquals("jdbc/bps", ((JndiDataSourceItem) model.getItems().get(0)).getJndiName());
	}
}
