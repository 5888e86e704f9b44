package app.video.player;

/*
 * 영상 플레이어를 담는 Fragment가 구현하는 인터페이스
 */
public interface VideoHost {

}
