package vchat.common.mvp;

/** A view that a {@link ForegroundPresenter} reports to. */
public interface ForegroundView {
}
