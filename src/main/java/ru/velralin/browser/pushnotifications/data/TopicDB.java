/*
 * Maps a Topic to a row of the ORMLite "topics" table and adds an enabled flag. The row key mId is
 * generated by the database and is separate from the topic's own id kept in mTopicId. ORMLite uses
 * the empty constructor when it reads rows, and the two-argument constructor builds a new row from
 * a Topic.
 */
package ru.velralin.browser.pushnotifications.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "topics")
public class TopicDB {

    public static final String FIELD_ID = "id";

    // generatedId makes the database assign this value on insert, so a newly built TopicDB holds 0
    // here until it is stored.
    @DatabaseField (columnName = FIELD_ID, generatedId = true)
    public long mId;

    public static final String FIELD_TOPIC_ID = "topic_id";

    @DatabaseField (columnName = FIELD_TOPIC_ID, canBeNull = false, dataType = DataType.INTEGER)
    public int mTopicId;

    public static final String FIELD_TITLE_RUS = "topic_title_rus";

    // Both title columns are NOT NULL, so a Topic with a null title cannot be stored as a row.
    @DatabaseField(columnName = FIELD_TITLE_RUS, canBeNull = false, dataType = DataType.STRING)
    public String mTopicTitleRus;

    public static final String FIELD_TITLE_ENG = "topic_title_eng";

    @DatabaseField(columnName = FIELD_TITLE_ENG, canBeNull = false, dataType = DataType.STRING)
    public String mTopicTitleEng;

    public static final String FIELD_ENABLED = "enabled";

    @DatabaseField (columnName = FIELD_ENABLED, canBeNull = false, dataType = DataType.BOOLEAN)
    public boolean isEnabled;

    public TopicDB() {
        //nothing for ORMLITE
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    // The Topic's values are copied into the fields and no reference to it is kept, so later
    // changes to the Topic do not reach this row.
    public TopicDB(final Topic topic, final boolean isEnabled) {
        this.mTopicId = topic.getId();
        this.mTopicTitleRus = topic.getTitleRus();
        this.mTopicTitleEng = topic.getTitleEng();
        this.isEnabled = isEnabled;
    }
}
