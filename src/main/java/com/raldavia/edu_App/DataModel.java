/*
 * Holds an organisation name and its id, set once in the constructor and read through getters.
 */
package com.raldavia.edu_App;

public class DataModel {
	
	String org_name;
	String org_id;
	
	
	public DataModel(String org_name,String org_id)
	{
		this.org_name=org_name;
		this.org_id=org_id;
	}
	
	public String getOrg_name()
	{ 
		return this.org_name;
	}
	
	public String getOrg_id()
	{
		return this.org_id;
	}
}
