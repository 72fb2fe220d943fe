package cn.talnezo.core.models;

/**
 * ============================================================================
 * Basic DNP3 Data Object Enumeration
 *
 * @Description:
 * 		 This enum contains the primary data objects defined by the DNP3
 * 		 specification.  Note that not all DNP3 implementations use all of
 * 		 the available data objects
 * 		 
 * ============================================================================
 * 
 */
public enum DataObjectEnum
{
	
	/**
	 * Ids 1 to 15 must stay in step with the cases in fromType, which maps each back to its
	 * constant.
	 */
	BinaryInput (1),
	BinaryOutput (2),
	Counters (3),
	AnalogInput (4),
	AnalogOutput (5),
	DNP3Time (6),
	DNP3Class (7),
	Files (8),
	Devices (9),
	Applications (10),
	AlternateNumeric (11),
	FutureExpansion (12),
	Reserved (13),
	DoubleBinaryInput (14),		 	// Groups 3 and 4, inside the BinaryInput group range
	FrozenCounter (15),			 	// Groups 21 and 23, inside the Counters group range
	
	/**
	 * fromType returns Invalid for every id it does not list, including 0 and negative numbers.
	 */
	Invalid (0xFFFF);

	/**
	 * **************************************************************************
	 * id:
	 * 
	 *  @Description: The value that is used in the enum type, set by the
	 *  			    constructor.
	 * **************************************************************************
	 */
	private final int id;

	/**
	 * Inverse of fromType for ids 1 to 15; Invalid gives 0xFFFF.
	 */
	public int toType() 
	{
		return this.id; 
	}
	
	DataObjectEnum(int value) 
	{
		this.id = value; 
	}
	
	/**
	 * **************************************************************************
	 *  fromType:
	 * 
	 *  @Description: Gets the enum using the enum value.
	 * 
	 *  @param int value: Value of enum to convert.
	 * 
	 *  @return  DataObjectEnum: Enum corresponding to the provided value.
	 * **************************************************************************
	 */
	public static DataObjectEnum fromType(int value) 
	{
		// Any value outside 1 to 15 falls to the default and yields Invalid.
		switch(value)
		{
			case 1:
				return BinaryInput;
			case 2:
				return BinaryOutput;
			case 3:
				return Counters;
			case 4:
				return AnalogInput;
			case 5:
				return AnalogOutput;
			case 6:
				return DNP3Time;
			case 7:
				return DNP3Class;
			case 8:
				return Files;
			case 9:
				return Devices;
			case 10:
				return Applications;
			case 11:
				return AlternateNumeric;
			case 12:
				return FutureExpansion;
			case 13:
				return Reserved;
			case 14:
				return DoubleBinaryInput;
			case 15:
				return FrozenCounter;
			default:
				return Invalid;
		}
	}
	
	/**
	 * **************************************************************************
	 *  fromGroupNum:
	 * 
	 *  @Description: Gets the enum value from a given group number.
	 * 
	 *  @param int groupNum: Group number used to find the DataObjectEnum.
	 * 
	 *  @return  DataObjectEnum: Returns the DataObjectEnum that corresponds
	 *  								with the given group number.
	 * **************************************************************************
	 */
	public static DataObjectEnum fromGroupNum(int groupNum)
	{
		/**
		 *	NOTE: Group numbers 3 and 4 are checked before the general
		 * 		    Binary Input range, otherwise they would become
		 * 		    BinaryInput instead of DoubleBinaryInput.
		 * 
		 * 	NOTE: The same applies for group numbers 21 and 23 within the
		 * 		    Counters range.
		 */
		// Multiple boolean checks are combined using bitwise AND and OR.
		if(groupNum == 0	|		// Reserved group numbers.
		   groupNum == 255)
		{
			// Checked first, so group 0 never reaches the BinaryInput range test below.
			return Reserved;
		}
		else if(groupNum < 110 &		// Alternative data groups.
					   groupNum >= 30)
		{
			// Integer division picks the decade. For example, 30 to 39 give 3 + 1 = 4
			// (AnalogInput), 40 to 49 give 5 (AnalogOutput), and 100 to 109 give 11
			// (AlternateNumeric).
			return DataObjectEnum.fromType((groupNum/10) + 1);
		}
		else if(groupNum == 3   |		// All Double Binary Input data rows.
							   groupNum == 4)
		{
			return DataObjectEnum.DoubleBinaryInput;
		}
		else if(groupNum > 0 & 		// All Binary Input data rows.
					   groupNum < 10)
		{
			// This covers groups 1, 2 and 5 to 9; groups 3 and 4 were taken above.
			return DataObjectEnum.BinaryInput;
		}
		else if(groupNum == 21 |		// All Frozen Counter data rows.
						  groupNum == 23)
		{
			return DataObjectEnum.FrozenCounter;
		}
		else if(groupNum >= 20 &		// All Counter data rows.
						 groupNum < 30)
		{
			// This covers groups 20, 22 and 24 to 29; groups 21 and 23 were taken above.
			return DataObjectEnum.Counters;
		}
		else if(groupNum >= 10 &		// All Binary Output data rows.
						 groupNum < 20)
		{
			return DataObjectEnum.BinaryOutput;
		}
		else if(groupNum < 254 & groupNum >= 110)	// Free form data groups.
		{
			// Group 254 is outside this range and is not in the reserved test either, so it ends
			// as Invalid.
			return DataObjectEnum.FutureExpansion;
		}
		else			// Represents the result for any invalid group numbers.
		{
			// This is reached for negatives, for 254 and for anything above 255.
			return DataObjectEnum.Invalid;
		}
	}
    
}
