/*
 * Starts tomcat.ManagerServer on a free port with a user, password and context path, points the
 * manager.* system properties at it, then runs RegularDownloadAPPartyRecords.main with the right
 * and a wrong password and checks the printed status lines.
 */
package qut.crmm.test

import org.junit.Test
import qut.crmm.JobDir
import tomcat.ManagerServer

/**
 * The reload request, pointed by the manager.* settings at the manager stand-in on this machine.
 */
class RegularDownloadAPPartyRecordsTest {

	@Test
	void reloadsTheContextOnlyWithTheRightPassword() {
		// Port 0 lets the system pick a free port; the socket is closed again before ManagerServer
		// takes it.
		int port = new ServerSocket(0).withCloseable { it.localPort }
		ManagerServer.main("$port", 'tomcat', 'secret', '/oaicat')
		System.setProperty('manager.url', "http://localhost:$port/manager/html/reload?path=/oaicat")
		System.setProperty('manager.user', 'tomcat')
		try {
			System.setProperty('manager.password', 'secret')
			assert JobDir.out { RegularDownloadAPPartyRecords.main() }.readLines() ==
				['200', 'Request sent successfully.', 'OK - Reloaded application at context path /oaicat']
			System.setProperty('manager.password', 'wrong')
			// [0, 2] takes the first and third lines, the status code and the message.
			assert JobDir.out { RegularDownloadAPPartyRecords.main() }.readLines()[0, 2] ==
				['401', '401 Unauthorized: the user name or password is wrong.']
		} finally {
			// Clearing in finally keeps these settings from reaching later tests in the same JVM
			// even when an assertion fails.
			['url', 'user', 'password'].each { System.clearProperty("manager.$it") }
		}
	}
}
