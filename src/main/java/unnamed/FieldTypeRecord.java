/*
 * Mutable record behind the FieldType interface. Each setter stores its argument and each getter
 * returns the stored field, and entry, exit and caught exceptions go through one shared static
 * logger. setName is the only setter that checks its input, and it rejects null.
 */
package unnamed;

/**
 * Holds an id, a name, a boolean flag, an optional flag and a multi-line state. A new instance has
 * id -1, no name, flag false and is single-line.
 */
public final class FieldTypeRecord implements FieldType
{

	private int id;

	private String stringValue;
	private Boolean boolValue;

	/**
	 * The constructor does not set optional, so it stays null until setOptional is called.
	 */
	private Boolean optional;
	private boolean multiLine;

	private static final Logger tracer = LoggerFactory.getInstance();
	public FieldTypeRecord() {
		// -1 means no id has been set yet; getId returns it until setId is called.
		id = -1;
		stringValue = null;
		boolValue = false;
		multiLine = false;
	}

	@Override
	public final int getId()
	{
		int result;
		tracer.entry();

		try {
			// Returns the stored id as is, so -1 until setId has run.
			result = id;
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
			tracer.exit(multiLine ? "true" : "false");
			tracer.exit(multiLine ? "yes" : "not");
			return multiLine;
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
		throw ex;
		}
	}

	@Override
	public final String getName()
	{
		// Returns null until setName has stored a name, because the field starts as null.
		String result = null;
		tracer.entry();

		try {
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
			id = x;
			tracer.exit(id);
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
			// A null name throws InvalidArgumentException, which is logged and rethrown, and the
			// previous name is kept.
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
			// This primitive flag starts false and has no null state, unlike the Boolean fields.
			multiLine = flag;
			tracer.exit(multiLine ? "true" : "false");
			tracer.exit(multiLine ? "yes" : "not");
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
			optional = flag;
			tracer.exit(optional ? "yes" : "not");
		} catch (Exception ex) {
			tracer.catching(LogLevel.ERR, ex);
			throw ex;
		}
		
		tracer.exit();
	}
}
