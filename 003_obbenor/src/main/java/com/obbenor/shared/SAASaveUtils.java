/*
 * Keeps a per-user, per-application list of recently modified entities as one '|'-separated string
 * held in a UserUiState record. getDefinitionString builds one entry in the form
 * entity:key:org:name:@timestamp. updateRecentlyModified reads the stored list through the
 * saa-getRecentlyModified mashup and merges in the new entry, capped by a per-application count.
 * It then writes the list back through saa-manageRecentlyModified. deleteFromUserUiStateList reads
 * the same record and drops the entry with a given key. Both methods depend on the fixed entry
 * layout and on ":@" and ":" as separators.
 */
package com.obbenor.shared;

import com.ibm.icu.util.ULocale;
import com.obbenor.sfs.core.utils.SFSUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class takes care of Saving and Retrieving 'Recently Modified', a 
 * collection of Shortcut links showing Most Recently used documents by a User.
 */
public class SAASaveUtils
{
	/**
	 * Map containing the applicationID and number of records to be shown. 
	 * In the format : ApplicationID, (Integer)maxrecords 
	 */
	private static final String[][] recordsToSave = {
		{ "SBC", "5" }, {"SFSSYS00001","10"}
	};
	
	/**
	 * returns number of records to Save
	 * @param AppID
	 * @return
	 */
	private static int getRecordsToSave(String AppID, ULocale uLocale)
	{
		// AppID is matched case-insensitively against the table, so "sfssys00001" yields 10 and
		// "SBC" yields 5. An ID not in the table falls through to the default.
		for ( int i = 0; i < recordsToSave.length; i++ )
		{
			if ( YFCCommon.equalsIgnoreCase(recordsToSave[i][0],AppID,uLocale) )
				return Integer.parseInt(recordsToSave[i][1]);
		}
		
		// default is 10 records
		return 10;
	}
	
	/**
	* Format - Entity:EntityKey:OrgCode:Name:@ModDate
	*/
	public static String getDefinitionString(String entity, String EntityKey, String OrgCode, String EntityName, String modDate )
	{
		// With no date supplied, the current local time is written as yyyyMMddHHmmss. Every field
		// but the four-digit year is padded to two digits, so the string is always 14 characters
		// long and string order matches time order.
		if ( SCUIUtils.isVoid(modDate))
		{
			Calendar cal = Calendar.getInstance();

			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so a raw value of 2 becomes 3 and is written as
			// "03".
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			modDate = new StringBuffer(formatCalendarValue(year)).append(formatCalendarValue(month)).append(formatCalendarValue(day))
					.append(formatCalendarValue(hour)).append(formatCalendarValue(minute)).append(formatCalendarValue(second)).toString();
		}
		// For example, entity QUOTE, key K1, org ORG1 and name Q1 give "QUOTE:K1:ORG1:Q1:@" plus
		// the timestamp. Readers split on ":@" and then ":" and pick fields by position.
		return new StringBuffer(entity).append(":")
				.append(EntityKey).append(":")
				.append(OrgCode).append(":")
				.append(EntityName).append(":@").append(modDate).toString();

	}
	
	private static String formatCalendarValue(int value) 
    {
		// Pads single digits only: 7 becomes "07", while 12 and a four-digit year pass through
		// unchanged.
		if (value < 10)
			return "0" + Integer.toString(value);
		else return Integer.toString(value);
    }
	
	/**
	 * This method invokes 'saa-getRecentlyModified' to get the 
	 * collection of latest modified entities. If the collection,
	 * does not contain the given entity, the entity is added as 
	 * a new entry, else the definition is updated and modified 
	 * date is replaced to give the 'most recently modified'
	 * behavior to the collection. 
	 * @param newDef
	 * @param AppID
	 */
	public static void updateRecentlyModified( SCUIContext uiContext, String newDef, String AppID )
	{
		// Index 0 holds entity:key:org:name and index 1 holds the timestamp. splitData[0] (the
		// entity type) and splitData[1] (the key) are what identify an existing entry.
		String[] dataDateArray = newDef.split(":@");
		String newData = dataDateArray[0]; 
		String[] splitData = newData.split(":");
		String newModDate = dataDateArray[1];
		ULocale locale = SFSUtils.getULocale(uiContext);
		int saveCount = getRecordsToSave(AppID, locale);
		
		// 1. Invoke saa-getRecentlyModified
		String componentName = AppID + splitData[0] + "RecentlyModified";
		// The record is stored per login and per component name. The component name joins AppID
		// and entity type, so SFSSYS00001 with QUOTE reads and writes
		// "SFSSYS00001QUOTERecentlyModified", and each application/type pair keeps its own list.
		String loginId = uiContext.getSecurityContext().getLoginId();
		Element uiStateDataForRecent = YFCDocument
				.createDocument("UserUiState").getDocument()
				.getDocumentElement();
		uiStateDataForRecent.setAttribute("Loginid", loginId);
		uiStateDataForRecent.setAttribute("ComponentName", componentName);
		
		// Only the first UserUiState element in the response is used.
		Element eUserUiStateList = (Element) SCUIMashupHelper.invokeMashup("saa-getRecentlyModified", uiStateDataForRecent, uiContext);
		NodeList nUserUIState = eUserUiStateList.getElementsByTagName("UserUiState");
	
		String newDefinition = "";
		// The write request is a separate element carrying the same login and component name.
		// PltUserUiStateKey is added only when a record already exists.
		Element UpdatedUiStateDataForRecent = YFCDocument
				.createDocument("UserUiState").getDocument()
				.getDocumentElement();
		UpdatedUiStateDataForRecent.setAttribute("Loginid", loginId);
		UpdatedUiStateDataForRecent.setAttribute("ComponentName", componentName);
		
		// With no stored record, the new entry alone becomes the definition, and the request goes
		// out without a PltUserUiStateKey.
		if ( nUserUIState.getLength() != 0 )
		{
			Element userUIState = (Element) nUserUIState.item(0);
			
			// get existing definition and set PltUserUiStateKey
			String uIComponentDefinition = userUIState.getAttribute("Definition");
			String key = userUIState.getAttribute("PltUserUiStateKey");
			// Carrying the existing key over makes the manage mashup target the record that was
			// read.
			UpdatedUiStateDataForRecent.setAttribute("PltUserUiStateKey", key);
			
			// get seperate entities by breaking on '|'
			String[] individualEntity = uIComponentDefinition.split("\\|");
			
			// replace if same entity found  
			if ( individualEntity.length < saveCount )
			{
				// Below capacity, a matching entry is replaced in place, which keeps its position
				// but takes the new timestamp. Otherwise the new entry is appended, so with
				// capacity 10 and 3 stored entries a new key gives 4.
				boolean isSameEntity = false;
				for ( int i = 0 ; i < individualEntity.length ; i++ )
				{
					String[] individualEntrySplit = individualEntity[i].split(":@");
					
					String indString = individualEntrySplit[0];
					String[] indSplitData = indString.split(":");
					
					// compare Entity type and EntityKey
					if ( YFCCommon.equalsIgnoreCase(indSplitData[0],splitData[0],locale) && YFCCommon.equalsIgnoreCase(indSplitData[1],splitData[1],locale) )
					{
						isSameEntity = true;
						individualEntity[i] = newDef;
						break;
					}
				}
				if ( !isSameEntity )
				{
					// add new Entity definition to field
					String[] newModRecDef = new String[individualEntity.length+1];
					// Grows the array by one; the last slot is filled next.
					System.arraycopy(individualEntity, 0, newModRecDef, 0, individualEntity.length);
					
					newModRecDef[newModRecDef.length-1] = newDef;
					individualEntity = newModRecDef;
				}
			}
			else
			{
				// At or above capacity, a matching entry is still replaced in place. Otherwise the
				// entry with the oldest timestamp is overwritten, so with capacity 10 and 10
				// entries the length stays 10.
				boolean isSameEntity = false;
				int oldestIndex = -1;
				String oldestDate = "" ;
				for ( int i = 0 ; i < individualEntity.length ; i++ )
				{
					String[] individualEntrySplit = individualEntity[i].split(":@");
					
					String indString = individualEntrySplit[0];
					// Timestamps are compared as strings. The fixed-width yyyyMMddHHmmss form
					// makes the lexically smallest value the earliest time.
					String indDate = individualEntrySplit[1];
					String[] indSplitData = indString.split(":");
					
					// compare Entity type and Key
					if ( YFCCommon.equalsIgnoreCase(indSplitData[0],splitData[0],locale) && YFCCommon.equalsIgnoreCase(indSplitData[1],splitData[1],locale))
					{
						isSameEntity = true;
						individualEntity[i] = newDef;
						break;
					}
					// find oldest date
					if ( oldestIndex == -1 || ( indDate.compareTo(oldestDate) < 0) )
					{
						// The first entry seeds the minimum through oldestIndex == -1. Later
						// entries take over only when strictly older, so a tie keeps the lower
						// index.
						oldestDate = indDate;
						oldestIndex = i;
					}
				}
				if ( !isSameEntity )
				{
					// Clearing old entity and adding new entity
					individualEntity[oldestIndex] = newDef;
				}
			}
			
			// Rejoins entries with "|" and no trailing separator: ["A","B"] gives "A|B".
			for ( int index = 0 ; index < individualEntity.length ; index++ )
			{
				newDefinition += individualEntity[index];
				if ( index + 1 != individualEntity.length )
					newDefinition += "|";
			}
		}
		else
			newDefinition = newDef;
	
		UpdatedUiStateDataForRecent.setAttribute("Definition", newDefinition);
		UpdatedUiStateDataForRecent.setAttribute("ApplicationName", AppID);
		
		
		// The write is sent on every path, whether the entry was new, replaced or appended. The
		// mashup's return value is not used.
		SCUIMashupHelper.invokeMashup("saa-manageRecentlyModified", UpdatedUiStateDataForRecent, uiContext);
		
	}

	/**
	 * Looks up the list stored under AppID plus entityType and removes the entry whose key field
	 * equals entitykey, compared case-insensitively. Only the key is compared; the entity type
	 * selects the record, not the entry.
	 */
	public static void deleteFromUserUiStateList( SCUIContext uiContext, String entitykey ,String entityType, String AppID)
	{
		String componentName = AppID + entityType + "RecentlyModified";
		String loginId = uiContext.getSecurityContext().getLoginId();
		
		ULocale locale = SFSUtils.getULocale(uiContext);
		
		// 1. Invoke saa-getRecentlyModified
		Element uiStateDataForRecent = YFCDocument
				.createDocument("UserUiState").getDocument()
				.getDocumentElement();
		uiStateDataForRecent.setAttribute("Loginid", loginId);
		uiStateDataForRecent.setAttribute("ComponentName", componentName);
		
		Element eUserUiStateList = (Element) SCUIMashupHelper.invokeMashup("saa-getRecentlyModified", uiStateDataForRecent, uiContext);
		NodeList nUserUIState = eUserUiStateList.getElementsByTagName("UserUiState");
	
		String newDefinition ="";
		Element UpdatedUiStateDataForRecent = YFCDocument
				.createDocument("UserUiState").getDocument()
				.getDocumentElement();
		UpdatedUiStateDataForRecent.setAttribute("Loginid", loginId);
		UpdatedUiStateDataForRecent.setAttribute("ComponentName", componentName);
		
		// When no record is stored, nothing is written.
		if ( nUserUIState.getLength() != 0)
		{
			Element userUIState = (Element) nUserUIState.item(0);
			
			// get existing definition and set PltUserUiStateKey
			String uIComponentDefinition = userUIState.getAttribute("Definition");
			String key = userUIState.getAttribute("PltUserUiStateKey");
			UpdatedUiStateDataForRecent.setAttribute("PltUserUiStateKey", key);
			
			// get seperate entities by breaking on '|'
			String[] individualEntity = uIComponentDefinition.split("\\|");
			
			// Finding the key in UIStateData to be deleted
			for ( int i = 0 ; i < individualEntity.length ; i++ )
			{
				String[] individualEntrySplit = individualEntity[i].split(":@");
				String individualEntry = individualEntrySplit[0];
				String[] individualBreakup = individualEntry.split("\\:");
						
				// Index 1 of entity:key:org:name is the entity key.
				String existingkey = individualBreakup[1];
				if ( YFCCommon.equalsIgnoreCase(existingkey,entitykey,locale) ) 
				{
					List<String> list = new ArrayList<String>(Arrays.asList(individualEntity));
					// removeAll drops every element equal to the matched entry string, not only
					// the one at position i.
					list.removeAll(Arrays.asList(individualEntity[i]));
					individualEntity = list.toArray(new String[0]);
					
					for ( int index = 0 ; index < individualEntity.length ; index++ )
					{
						newDefinition += individualEntity[index];
						if ( index + 1 != individualEntity.length )
							newDefinition += "|";
					}	
					// If the list is now empty, the request asks for Action Delete instead of an
					// empty Definition, and Definition is still given a non-empty value.
					if(YFCCommon.equalsIgnoreCase(newDefinition,"",locale))
					{
						UpdatedUiStateDataForRecent.setAttribute("Action", "Delete");
						UpdatedUiStateDataForRecent.setAttribute("Definition", "unwanted");
					}
					else
						UpdatedUiStateDataForRecent.setAttribute("Definition", newDefinition);
					
					UpdatedUiStateDataForRecent.setAttribute("ApplicationName", AppID);
					SCUIMashupHelper.invokeMashup("saa-manageRecentlyModified", UpdatedUiStateDataForRecent, uiContext);
					// Only the first matching key leads to a write. If no entry matches,
					// saa-manageRecentlyModified is never called.
					break;
				}
			}
			
		}	
	}
}
