package unnamed;

/**
 * Holds a count, a name, a boolean flag, an optional flag and an enabled state. A new instance has
 * count -1, no name, flag false and is disabled.
 */
public final class FieldTypeRecord implements FieldType
{

	private int intValue;

	private String stringValue;
	private Boolean boolValue;

	private Boolean enabledFlag;
	private boolean active;

	private static final Logger tracer = LoggerFactory.getInstance();
	public FieldTypeRecord() {
		// -1 means no count has been set yet; getCount returns it until setCount is called.
		intValue = -1;
		stringValue = null;
		boolValue = false;
		active = false;
	}

	@Override
	public final int getId()
	{
		int result;
		tracer.entry();

		try {
			// Returns the stored count as is, so -1 until setCount has run.
			result = intValue;
			tracer.exit(result);
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit(result);
		return result;
	}

	@Override
	public final boolean isMultiLine()
	{
		
		tracer.entry();

		try {
			tracer.exit(active ? "true" : "false");
			tracer.exit(active ? "yes" : "not");
			return active;
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
		throw ex;
		}
	}

	@Override
	public final String getName()
	{
		String result = null;
		tracer.entry();

		try {
			// Stays null until setName succeeds, since the constructor leaves the name unset.
			if (stringValue != null) {
				result = stringValue;
			}
			tracer.exit(result);
			return result;
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
	}

	@Override
	public final void setId(final int x) {
		
		tracer.entry(x);
		
		try {
			intValue = x;
			tracer.exit(intValue);
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}

	@Override
	public final void setFlag(final Boolean value) {
		tracer.entry();
		
		try {
			boolValue = value;
			tracer.exit(value ? "yes" : "not");
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}

	@Override
	public final void setName(final String name) throws InvalidArgumentException {
		tracer.entry(name);
		
		try {
			// A null name is rejected before storing, so the previous name is kept.
			if (name == null) {
				throw new InvalidArgumentException();
			}
			stringValue = name;
			tracer.exit(stringValue);
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}

	@Override
	public final void setMultiLine(final boolean flag) {
		
		tracer.entry();

		try {
			active = flag;
			tracer.exit(active ? "true" : "false");
			tracer.exit(active ? "yes" : "not");
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		tracer.exit();
	}

	@Override
	public final void setOptional(final Boolean flag) {
		tracer.entry(flag ? "yes" : "not");
		
		try {
			enabledFlag = flag;
			tracer.exit(enabledFlag ? "yes" : "not");
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}
}
