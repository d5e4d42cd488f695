/*
 * Runs a captured contact write against the database supplied at call time, so the DAO operation
 * can be passed around as a one-argument function.
 */
package unnamed;

import biz.selvitia.app.data.local.dao.ContactDao_Impl;
import biz.selvitia.app.features.roster.model.Contact;

import kotlin.jvm.functions.Function1;

public final class ContactUpdateAction implements Function1 {
    public final int kind;
    public final ContactDao_Impl dao;
    public final Contact contact;

    public ContactUpdateAction(ContactDao_Impl dao, Contact contact, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.contact = contact;
    }

    @Override
    public final Object invoke(Object value) {
        Contact contact = this.contact;
        ContactDao_Impl dao = this.dao;
        SqlDatabase database = (SqlDatabase) value;
        // Kind 0 inserts and every other kind updates; the argument must be a SqlDatabase or the
        // cast throws.
        switch (this.kind) {
            case 0: return ContactDao_Impl.runInsertContact(dao, contact, database);
            default: return ContactDao_Impl.runUpdateContact(dao, contact, database);
        }
    }
}
