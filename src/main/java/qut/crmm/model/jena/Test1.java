/*
 * Parses a fixed JSON form submission with json-simple and walks its two parts. The singles array
 * holds name/value objects, from which five named form fields are copied into local strings; other
 * names, empty ones included, are passed over. The multiples array starts with a contributor-type
 * object followed by arrays of name/value objects, one per contributor, and what is printed for
 * each array depends on that type.
 */
package qut.crmm.model.jena;

import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Test1 {
	
	public void test() {
		JSONParser parser=new JSONParser();
		
		System.out.println("=======decode=======");
		
		String jsonText = "{\"singles\":[{\"name\":\"userMode\",\"value\":\"edit\"},{\"name\":\"txtIdenType\",\"value\":\"doi\"},{\"name\":\"txtIdenValue\",\"value\":\"10.5072/09/524E4FD5CC357\"},{\"name\":\"\",\"value\":\"\"},{\"name\":\"txtDataUrl\",\"value\":\"https://datafinder.example/\"},{\"name\":\"txtTitle\",\"value\":\"MRS\"},{\"name\":\"txtPublisher\",\"value\":\"ExampleOrg\"},{\"name\":\"txtPublicationYear\",\"value\":\"2008\"},{\"name\":\"txtVersion\",\"value\":\"1\"},{\"name\":\"txtDOIStatus\",\"value\":\"NO_CHANGE\"},{\"name\":\"editKey\",\"value\":\"51764247\"},{\"name\":\"\",\"value\":\"Save changes\"}],\"multiples\":[{\"name\":\"txtContributorType\",\"value\":\"Author/creator\"},[{\"name\":\"txtFamillyName\",\"value\":\"Doe\"},{\"name\":\"txtGivenName\",\"value\":\"Jane\"}],[{\"name\":\"txtFamillyName\",\"value\":\"Roe\"},{\"name\":\"txtGivenName\",\"value\":\"Richard\"}]]}";
		Object obj;
		try {
			// A parse failure is printed and ends the test before any field is read.
			obj = parser.parse(jsonText);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		
		String dataUrl = "", title = "", publisher = "", yearOfPublication="", version="";
		
		JSONObject jsonObjects = (JSONObject) obj;
		JSONArray singlesArray = (JSONArray) jsonObjects.get("singles");
		JSONObject singleObj;
		
		// The raw iterator casts each element to JSONObject, so every singles entry must be an
		// object with a name key.
		Iterator<JSONObject> iterator = singlesArray.iterator();
		while (iterator.hasNext()) {
			
			singleObj = iterator.next();
			
			if(singleObj.get("name").toString().equals("txtDataUrl")){
				dataUrl = (String)singleObj.get("value");
			}
			else if(singleObj.get("name").toString().equals("txtTitle")){
				title =  (String)singleObj.get("value");
			}
			else if(singleObj.get("name").toString().equals("txtPublisher")){
				publisher = (String)singleObj.get("value");
			}
			else if(singleObj.get("name").toString().equals("txtPublicationYear")){
				yearOfPublication = (String)singleObj.get("value");
			}
			else if(singleObj.get("name").toString().equals("txtVersion")){
				version = (String)singleObj.get("value");
			}
		}
		
		
		JSONArray multiplesArray = (JSONArray) jsonObjects.get("multiples");
		
		//The first json object is not an array, it is the contributor type flag
		JSONObject conTypeObj = (JSONObject) multiplesArray.get(0);
		
		Iterator<JSONArray> iteMultiple = multiplesArray.iterator();
		
		//Skip the first object
		iteMultiple.next();
		// Each later element must be a JSONArray; the fixed text has two, and each is printed as
		// JSON before its fields.
		String groupName = "";
		
		while (iteMultiple.hasNext()) {
			JSONArray contributorArray = iteMultiple.next();
			System.out.println(contributorArray.toJSONString());
			
			Iterator<JSONObject> iteCon = contributorArray.iterator();
			
			while (iteCon.hasNext()) {
				JSONObject mulObj = iteCon.next();
				// For a group every value in the array is printed; for an author only the family
				// and given name values, in array order, so the fixed text prints each array's
				// family name then given name. Any other type prints nothing but the array itself.
				if(conTypeObj.get("value").toString().equals("Group/research institution")){
					groupName = mulObj.get("value").toString();
					System.out.println(groupName);
				}
				else if(conTypeObj.get("value").toString().equals("Author/creator")){
					if(mulObj.get("name").toString().equals("txtFamillyName")){
						System.out.println(mulObj.get("value").toString());
					}
					else if(mulObj.get("name").toString().equals("txtGivenName")){
						System.out.println(mulObj.get("value").toString());
					}
				}
			}
		}
	}
	
	public static void main(String[] args){
		
		Test1 t = new Test1();
		t.test();
	}

}
