/*
 * Turns a JSON response object into string maps held in fields. The constructor parses the text
 * and calls parse(), which stores result and msg, then fills selectData, page and data only when
 * result is the literal true. Each nested object becomes a HashMap<String, String> through one
 * shared Gson instance, and the getters return those same field objects. The two static checks
 * test whether text is a JSON object or array without building an instance.
 */
package com.evberia.utils.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonParserUtil {

	private  GsonBuilder builder = new GsonBuilder();
	private  Gson gson = builder.create();
	
	private String result;
	private String msg;
	/**
	 * The three collections start empty, so when result is not true or a section is missing the
	 * getters return empty containers rather than null.
	 */
	private  ArrayList<HashMap<String, String>>  data = new ArrayList<HashMap<String, String>> ();
	private  HashMap<String, String>  page = new HashMap<String, String> ();
	private  HashMap<String, ArrayList<HashMap<String, String>>>  selectData = new HashMap<String, ArrayList<HashMap<String, String>>> ();
	
	private JsonObject jsonObject ;
	
	
	public JsonParserUtil(String jsonStr) {
		JsonParser parser = new JsonParser();
		// jsonStr must hold a JSON object: malformed text throws JsonParseException, and any other
		// top-level value makes getAsJsonObject throw IllegalStateException.
		jsonObject = parser.parse(jsonStr).getAsJsonObject();
		parse();
	}

	public void parse() {
		JsonElement resultElement = jsonObject.get("result");
		JsonElement msgElement = jsonObject.get("msg");
		
		JsonElement pageElement = jsonObject.get("page");
		JsonElement dataElement = jsonObject.get("data");
		
		JsonElement selectDataElement = jsonObject.get("selectData");
		
		
		// toString gives the element's JSON text, so a boolean true becomes "true" but a string
		// "true" keeps its quotes and fails the check below; a missing "result" or "msg" key
		// throws NullPointerException.
		result = resultElement.toString();
		msg = msgElement.toString();
		
		
		
		if("true".equals(result)){
			// option lists keyed by name
			if(selectDataElement != null && !selectDataElement.isJsonNull()){
				
				JsonObject object = jsonObject.getAsJsonObject("selectData");
				Iterator<Map.Entry<String, JsonElement>> it = object.entrySet().iterator();
				
				while(it.hasNext()){
					Map.Entry<String, JsonElement> next = it.next();
					String name = next.getKey();
					
					// Each selectData value must be an array; any other type fails the cast inside
					// getAsJsonArray.
					JsonArray option = object.getAsJsonArray(name);
					jsonToSelectData(name, option);
				}
				
			}
			
			
			// paging information
			if(pageElement != null && !pageElement.isJsonNull()){
				JsonObject object = jsonObject.getAsJsonObject("page");
				// Values are read as strings, so a number keeps its text, e.g. {"total":5} gives
				// "5"; a nested object or array throws.
				page = gson.fromJson(object.toString(), new TypeToken<HashMap<String, String>>(){}.getType());
			}
			
			
			// data rows
			if(dataElement != null && !dataElement.isJsonNull()){
				JsonArray dataArray = jsonObject.getAsJsonArray("data");
				jsonToMap(dataArray);
			}
		 
		
		}
		
	}
	
	
	
	/**
	 * Converts each element of the array to a map and appends it to the data list.
	 * @param json
	 */
	public void jsonToMap(JsonArray json){
		// One try spans the whole loop, so a bad element ends it early and the error is only
		// printed: two good rows followed by a nested object leave two rows in data.
		try {
			
			HashMap<String, String>  map = new HashMap<String, String> ();
			for(int i=0;i<json.size();i++){
				JsonElement jsonElement = json.get(i);
				map = gson.fromJson(jsonElement.toString(), new TypeToken<HashMap<String, String>>(){}.getType());
				data.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Converts each element of the array to a map and stores the list under the given name.
	 * @param name
	 * @param json
	 */
	public void jsonToSelectData(String name,JsonArray json){
		HashMap<String, String>  map = new HashMap<String, String> ();
		ArrayList<HashMap<String, String>>  sData = new ArrayList<HashMap<String, String>> ();
		// Unlike jsonToMap there is no catch here, so a bad option element propagates out of parse
		// and the constructor.
		for(int i=0;i<json.size();i++){
			JsonElement jsonElement = json.get(i);
			map = gson.fromJson(jsonElement.toString(), new TypeToken<HashMap<String, String>>(){}.getType());
			sData.add(map);
		}
		// put replaces any earlier list under the same name; parse passes each key of the object
		// once.
		selectData.put(name, sData); 
	}

	
	
	/**
	 * Checks whether the string is a JSON object.
	 * 
	 * @param json
	 * @return true if it is a JSON object, otherwise false
	 */
	public static boolean isJson(String json) {
		boolean isJson = false;
		try {
			
			if(json == null || "".equals(json.trim())){
				return false;
			}
			JsonParser jsonParser = new JsonParser();
			// Primitives such as "5" parse without error but are not objects, so they also give
			// false; only parse errors are caught.
			JsonElement element = jsonParser.parse(json);
			isJson = element.isJsonObject();
		} catch (JsonParseException e) {
		}
		return isJson;
	}

	/**
	 * Checks whether the string is a JSON array.
	 * 
	 * @param jsonArry
	 * @return true if it is a JSON array, otherwise false
	 */
	public static boolean isJSONArray(String jsonArry) {
		boolean isJson = false;
		try {
			if(jsonArry == null || "".equals(jsonArry.trim())){
				return false;
			}
			JsonParser jsonParser = new JsonParser();
			JsonElement element = jsonParser.parse(jsonArry);
			isJson = element.isJsonArray();
		} catch (JsonParseException e) {
		}
		return isJson;
	}

	
	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		this.data = data;
	}


	public HashMap<String, String> getPage() {
		return page;
	}


	public void setPage(HashMap<String, String> page) {
		this.page = page;
	}


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public HashMap<String, ArrayList<HashMap<String, String>>> getSelectData() {
		return selectData;
	}


	public void setSelectData(
			HashMap<String, ArrayList<HashMap<String, String>>> selectData) {
		this.selectData = selectData;
	}

}
