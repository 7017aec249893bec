/*
 * Supplies the SQL for a Room shared statement, chosen by kind: two whole-table deletes, one
 * delete by id and two updates on responses.
 */
package app.form.data;

import com.example.appform.data.local.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PreparedDeleteStatement extends SharedSQLiteStatement {

    public final int kind;

    public PreparedDeleteStatement(AppDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        String query;
        switch (this.kind) {
            case 0:
                query = "DELETE FROM forms";
                break;
            // Kinds 1 to 3 leave placeholders that callers must bind before executing; for kind 1,
            // index 1 is uploadedImages and index 2 is the row id.
            case 1:
                query = "UPDATE responses SET uploadedImages = ? WHERE id = ?";
                break;
            case 2:
                query = "DELETE FROM responses WHERE id = ?";
                break;
            case 3:
                query = "UPDATE responses SET userId = ? WHERE userId = \'\'";
                break;
            default:
                query = "DELETE FROM users";
                break;
        }
        return query;
    }
}
