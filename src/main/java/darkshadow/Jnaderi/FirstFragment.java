/*
 * Home-screen fragment whose tiles open the app's feature activities and whose two buttons slide a
 * panel in or out. onCreateView inflates the layout, loads six animations once and wires every
 * listener. Most tiles read the stored user_id on each tap and open their activity only when it is
 * not the "0" default; otherwise they show a "not registered" toast. The membership tile instead
 * checks the stored password and opens Register only while it is blank. Both toggles share one
 * pattern: show by setting VISIBLE then animating in; hide by animating out, then setting GONE
 * after 500 ms.
 */
package darkshadow.Jnaderi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import darkshadow.Jfalah.Atashsuzi;
import darkshadow.Jfalah.Bashgah;

public class FirstFragment extends Fragment {
    ImageView imageView1,imageView11,imageView22,imageView33,imageView4,imageView3;
    Button button,button2;
    RelativeLayout linearLayout,relativeLayout2,relativeLayout3;
    ScrollView scrollview;
    Animation toLeft,fromRight,toRight,fromLeft,fromUp,toDown;
    public SharedPreferences shp;
    SharedPreferences.Editor editor;

    /**
     * Factory with no arguments; the fragment needs no bundle because everything it shows comes
     * from its layout and the preferences.
     */
    public static FirstFragment newInstance() {
        return new FirstFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_first_fragment, container, false);
        // Read again inside each click listener rather than cached, so a user_id or password saved
        // after this view was built is seen on the next tap.
        shp = getActivity().getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();
        imageView1 = view.findViewById(R.id.img1);
        imageView3 = view.findViewById(R.id.img3);
        imageView11 = view.findViewById(R.id.img11);
        imageView22 = view.findViewById(R.id.img22);
        imageView33 = view.findViewById(R.id.img33);
        imageView4 = view.findViewById(R.id.img4);
        scrollview = view.findViewById(R.id.scrollview);
        button = view.findViewById(R.id.btt);
        button2 = view.findViewById(R.id.bttt);
        linearLayout = view.findViewById(R.id.ln3);
        relativeLayout2=view.findViewById(R.id.ln33);
        toLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.to_left);
        toRight = AnimationUtils.loadAnimation(getActivity(), R.anim.to_right);
        fromRight = AnimationUtils.loadAnimation(getActivity(), R.anim.from_right);
        fromLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.from_left);
        fromUp = AnimationUtils.loadAnimation(getActivity(), R.anim.from_up);
        toDown = AnimationUtils.loadAnimation(getActivity(), R.anim.to_down);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An INVISIBLE layout falls to the else branch and is shown.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.startAnimation(toLeft);
                    // The 500 ms delay lets the slide-out animation play before the panel leaves
                    // the layout; setting GONE at once would cut it off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }, 500);

                } else {
                    // Made VISIBLE before animating so the slide-in has a laid-out view to draw.
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.startAnimation(fromRight);


                }

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (relativeLayout2.getVisibility() == View.VISIBLE) {
                    relativeLayout2.startAnimation(toDown);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relativeLayout2.setVisibility(View.GONE);
                        }
                    }, 500);

                } else {
                    relativeLayout2.setVisibility(View.VISIBLE);
                    relativeLayout2.startAnimation(fromUp);
                    // Posted so the scroll runs after the next layout pass has measured the newly
                    // visible panel; scrolling straight away would use the old content height and
                    // could stop short of it.
                    scrollview.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    });


                }

            }
        });


        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is the default returned when no user_id is stored; each feature tile below
                // repeats this exact check before starting its activity.
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),es_bime_sales.class);
                    startActivity(intent);

                }

            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Khodro.class);
                    startActivity(intent);

                }

            }
        });


        view.findViewById(R.id.ln_burn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Atashsuzi.class);
                    startActivity(intent);

                }

            }
        });

        view.findViewById(R.id.ln_mas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Masuliat.class);
                    startActivity(intent);

                }


            }
        });

        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Moshavere.class);
                    startActivity(intent);

                }
            }
        });

        imageView22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Sabtenam.class);
                    startActivity(intent);

                }

            }
        });
       imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Moarefi_form.class);
                    // Both this tile and the next open Moarefi_form and differ only in the "txt"
                    // extra they pass.
                    intent.putExtra("txt","مزایا");
                    startActivity(intent);

                }

            }
        });

       imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Moarefi_form.class);
                    intent.putExtra("txt","معرفی");
                    startActivity(intent);

                }

            }
        });

        view.findViewById(R.id.ln_bash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shp.getString("user_id", "0").equals("0"))
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();
                else {
                    Intent intent=new Intent(getActivity(),Bashgah.class);
                    startActivity(intent);

                }

            }
        });

        view.findViewById(R.id.ln_ozv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is decided by the stored password instead of user_id; a missing,
                // empty or whitespace-only password opens Register, and any other value shows the
                // "already a member" toast.
                if (shp.getString("password", "").trim().isEmpty()) {
                    Intent intent=new Intent(getActivity(),Register.class);
                    startActivity(intent);

                }
                else
                    Toast.makeText(getContext(), "قبلا عضو شده اید", Toast.LENGTH_LONG).show();
            }
        });

        // Returned with all listeners attached; the fields above refer to views in this hierarchy,
        // so they belong to the most recent onCreateView call.
        return view;
    }
}
