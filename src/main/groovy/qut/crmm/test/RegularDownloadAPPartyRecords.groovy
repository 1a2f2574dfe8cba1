/*
 * Sends one Basic-authenticated GET to a manager reload URL and prints the status code and
 * response body. The URL, user and password are read from the system properties manager.url,
 * manager.user and manager.password; each falls back to the value below when unset. main builds an instance and calls run; any exception in run is caught and only
 * its message printed.
 */
package qut.crmm.test

import org.apache.http.HttpEntity
import org.apache.http.HttpResponse
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpGet
import org.apache.http.auth.UsernamePasswordCredentials
import org.apache.http.impl.auth.BasicScheme
import org.apache.http.impl.client.DefaultHttpClient

class RegularDownloadAPPartyRecords {

    public static int FILE_SIZE = 1024 * 1024
    public void run(){

        HttpClient client = new DefaultHttpClient()
        try{
            String result = ""

            // asks the Tomcat manager to reload the oaicat webapp
            String reqStr = System.getProperty("manager.url", "http://repository-dev.example/manager/html/reload?path=/oaicat")
            HttpGet req = new HttpGet(reqStr)
            // Builds the Authorization header up front, so credentials go with the first request
            // rather than after a 401 challenge; false selects the server header, not the proxy
            // one.
            req.addHeader(BasicScheme.authenticate(
                    new UsernamePasswordCredentials(System.getProperty("manager.user", "tomcat"),
                            System.getProperty("manager.password", "PASSWORD")),
                    "UTF-8", false))
            HttpResponse res = client.execute(req)
            HttpEntity entity = res.getEntity()
            // Printed before the entity check, so the code appears even when no body comes back.
            System.out.println(res.getStatusLine().getStatusCode().toString())
            if(entity != null) {
                System.out.println("Request sent successfully.")
                BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()))
                String line = ""
                // readLine drops line terminators, so the printed body comes out as one joined
                // line.
                while ((line = br.readLine()) != null) {
                    result += line
                }
                br.close()
            }
            System.out.println(result)
        } catch(Exception e){
            System.out.println(e.getMessage())
        } finally {
            client.getConnectionManager().shutdown()
        }

    }
    static void main( String... args ) {
        RegularDownloadAPPartyRecords tm = new RegularDownloadAPPartyRecords()
        tm.run()
    }
}
