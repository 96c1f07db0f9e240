/*
 * Adds a raw SQL condition builder for greenDAO queries.
 */
package vchat.common.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/** Query conditions greenDAO has no operator for. */
public class DBHelper {
    /** Rows whose bit-flag column has the flag set. */
    public static WhereCondition hasFlag(Property property, int flag) {
        // Bitwise AND with the bound flag; e.g. flag 4 matches a column value of 5 but not 3.
        return new WhereCondition.StringCondition("(T.\"" + property.columnName + "\" & ?) != 0", flag);
    }
}
