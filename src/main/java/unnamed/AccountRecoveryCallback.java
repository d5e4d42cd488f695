/*
 * Function0 that runs one of seven recovery steps on a captured AccountRecoveryWorkflow and
 * returns that step's result; the kind given at construction chooses the step.
 */
package unnamed;

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow;

import kotlin.jvm.functions.Function0;

public final class AccountRecoveryCallback implements Function0 {
    public final int kind;
    public final AccountRecoveryWorkflow workflow;

    /**
     * kind is not range-checked here, so any int is accepted.
     */
    public AccountRecoveryCallback(AccountRecoveryWorkflow workflow, int kind) {
        this.kind = kind;
        this.workflow = workflow;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 each pick a named step; every other value, negatives included, falls
        // through to resetRecovery.
        switch (kind) {
            case 0:
                return AccountRecoveryWorkflow.startRecovery(workflow);
            case 1:
                return AccountRecoveryWorkflow.cancelRecovery(workflow);
            case 2:
                return AccountRecoveryWorkflow.confirmRecovery(workflow);
            case 3:
                return AccountRecoveryWorkflow.retryRecovery(workflow);
            case 4:
                return AccountRecoveryWorkflow.dismissRecovery(workflow);
            case 5:
                return AccountRecoveryWorkflow.completeRecovery(workflow);
            default:
                return AccountRecoveryWorkflow.resetRecovery(workflow);
        }
    }
}
