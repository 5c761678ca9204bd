package CyroDex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Find the value found most often in a column.
 * 
 */
public class ModeAggregate implements ScalarFunction
{
	/**
	 * Returns the nth smallest of the most frequent values, numerically sorted; nth below 1
	 * becomes 1.
	 */
	@Override
	public String nthMostFrequent(String[] args, String[] params) throws FunctionException
	{
		ArrayList modeValues = new ArrayList();
		int nMostFrequent = 1;

		if (params != null && params.length > 0)
		{
			nMostFrequent = StringUtils.toInt(params[0], 1);

			if (nMostFrequent < 1)
				nMostFrequent = 1;
		}

		// Use a hashtable to count the value frequency grouping.
		Hashtable htModes = new Hashtable();

		int topMode = 0;
		for (int ix = 0; args != null && ix < args.length; ix++)
		{
			int val = 1;
			String value = args[ix];

			// Counts per value; topMode tracks the highest count, e.g. {"3","3","5"} gives topMode
			// 2.
			if (htModes.containsKey(value))
				val = StringUtils.toInt(htModes.get(value).toString(), 0) + 1;

			htModes.put(value, val);

			if (val > topMode)
				topMode = val;
		}

		// Iterate over the modes to find the mode values.
		for (Enumeration list = htModes.keys(); list.hasMoreElements();)
		{
			String modeValue = (String) list.nextElement();

			if (topMode == StringUtils.parseInt(htModes.get(modeValue).toString()))
			{
				modeValues.add(modeValue);
			}
		}

		// Sort the mode values.
		BigDecimal[] modeNumeric = new BigDecimal[modeValues.size()];

		for (int i = 0; i < modeValues.size(); i++)
			modeNumeric[i] = DecimalUtils.parse(modeValues.get(i).toString(), BigDecimal.ZERO);

		Arrays.sort(modeNumeric);

		// Return the nth most frequent value
		if (args == null || htModes.size() == args.length || modeNumeric.length < nMostFrequent)
			return "";

		return DecimalUtils.format(modeNumeric[nMostFrequent - 1]);
	}

}
