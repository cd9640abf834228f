/*
 * Manual check run from main: sets test credentials on a Controller, requests the business info
 * for fixed arguments, then prints the table list the controller returns.
 */
package org.server.tool;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.server.model.Controller;

public class test {

	public static void main(String[] args) throws IOException {

		Controller controller = new Controller();
		controller.setUsercode("test");
		controller.setPassword("123456");
		controller.getFBBusinessInfo("32", "2015-8-25", "-1");
		

		List<HashMap<String, String>> dataList = controller.getTableFBInfoList();
		System.out.println(dataList);
	}
}
