/*
 * A no-argument function bound to one KeyRotationWorkflow; invoke runs the workflow step chosen by
 * id and returns its result. Ids 0 to 5 map in order to workflowLambda1 to workflowLambda6, and
 * any other id, negatives included, falls through to workflowLambda7.
 */
package unnamed;

import biz.selvitia.app.features.security.account.KeyRotationWorkflow;

import kotlin.jvm.functions.Function0;

public final class KeyRotationLambda implements Function0 {
    public final int id;
    public final KeyRotationWorkflow workflow;

    public KeyRotationLambda(KeyRotationWorkflow keyRotationWorkflow, int i) {
        this.id = i;
        this.workflow = keyRotationWorkflow;
    }

    /**
     * Every call acts on the workflow instance captured at construction.
     */
    @Override
    public final Object invoke() {
        int i = this.id;
        KeyRotationWorkflow keyRotationWorkflow = this.workflow;
        switch (i) {
            case 0:
                return KeyRotationWorkflow.workflowLambda1(keyRotationWorkflow);
            case 1:
                return KeyRotationWorkflow.workflowLambda2(keyRotationWorkflow);
            case 2:
                return KeyRotationWorkflow.workflowLambda3(keyRotationWorkflow);
            case 3:
                return KeyRotationWorkflow.workflowLambda4(keyRotationWorkflow);
            case 4:
                return KeyRotationWorkflow.workflowLambda5(keyRotationWorkflow);
            case 5:
                return KeyRotationWorkflow.workflowLambda6(keyRotationWorkflow);
            default:
                return KeyRotationWorkflow.workflowLambda7(keyRotationWorkflow);
        }
    }
}
