/*
 * Concrete subclass of TaskCheckContract.Presenter that adds no members of its own.
 */
package vchat.common.task

class TaskCheckPresenter : TaskCheckContract.Presenter()
