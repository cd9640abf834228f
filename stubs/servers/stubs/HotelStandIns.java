/*
 * Entry point of the test stand-ins (not part of the app): start() runs the hotel XML service,
 * the booking SOAP service and the member service on 127.0.0.1 at free ports and points the
 * app's address settings at them: ConfigServer.URL (…/psp) and URL1 (…/iPegasus, the old
 * generation HotelType("old") switches to), ConfigClient.URL (booking); the member service's
 * address reaches the app in hotel 1001's login record (icrminterfaceaddress), as on a device.
 * Calling it again only points the settings back at the running servers.
 *
 * Data set
 *   users (password; hotels):  test (123456; 1001)   group (888888; 1001 1002 1003 1004)
 *                              inn (666666; 1003)     any other user or password: login error
 *   hotels (dbsource; systems; served by):
 *     1001 海港酒店 Harbour Hotel, Shanghai (psp; PMS,FB,SPA,HS; URL) member system Y, crsOrder 1,
 *          operation Res, attrib S, rmsourcetype 2; room types KS 20, TD 15, ST 5 rooms;
 *          outlets 11/CN 中餐厅, 12/WR 西餐厅; buildings A, B
 *     1002 花园酒店 Garden Hotel, Hangzhou (PSP#fangcoo; PMS,FB; URL and URL1) SK 30, SD 20; outlet 21/CF
 *     1003 老城客栈 Old Town Inn, Suzhou (fangcoo; PMS; URL1 only) DB 10
 *     1004 湖畔山庄 Lakeside Lodge (psp; no systems: the app drops it at login)
 *   rate codes: RACK 门市价 (rack price), CORP 协议价 (85%), MEMG 金卡会员价 (80%, member type M1,
 *     class GOLD); rack prices KS 688, TD 728, ST 1588, SK 388, SD 408, DB 268
 *   booking: account crs / crs.admin; orders 5001 (KS, arrives in 2 days, 2 nights) and 5002 (TD,
 *     channel WEB), both hotel 1001, clerk test
 *   members (account crmapi / crm123, org unit HB01): 张伟 card 88000001 mobile 13800138000 (GOLD),
 *     李娜 card 88000002 mobile 13900139000 (SILVER)
 *   getversion offers HotelService.latestVersion ("1.0", the app's own version), its package at
 *   the hotel service's /serversystem.apk.
 */
package stubs;

import org.server.bussiness.ConfigClient;
import org.server.config.ConfigServer;

public class HotelStandIns {
	private static String hotel, booking, member;

	public static synchronized void start() {
		try {
			if (hotel == null) {
				member = MemberService.start();
				HotelService.crmUrl = member + "/icrm/api";
				booking = BookingService.start();
				hotel = HotelService.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-ins did not start", e);
		}
		ConfigServer.URL = hotel + "/psp";
		ConfigServer.URL1 = hotel + "/iPegasus";
		ConfigClient.URL = booking + "/psp/services/CrsService";
		String report = ReportServer.start();
		ConfigServer.finereportServerUrl = report + "?formlet=client%2Fandroid%2F";
		ConfigServer.flycServerUrl = report + "?formlet=client%2Fios%2F";
	}
}
