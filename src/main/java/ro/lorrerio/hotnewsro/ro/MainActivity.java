/*
 * Overrides BaseMainActivity only to return this variant's fixed database file name.
 */
package ro.lorrerio.hotnewsro.ro;

import ro.lorrerio.hotnewsro.BaseMainActivity;

public class MainActivity extends BaseMainActivity
{

    @Override
    public String getDatabaseName() {
        return "hotnewsro.db";
    }

}
